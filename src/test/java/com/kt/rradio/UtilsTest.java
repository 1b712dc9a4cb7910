/*
 * Checks the helpers in the utils package on their own: SettingValue's stored values and lists,
 * ConvertDateTime's date formats for English and Thai, and DownloadFile's stored copy of a feed.
 * They use the activity and server that ScreenTestBase sets up, but open no screen.
 */
package com.kt.rradio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.kt.rradio.utils.ConvertDateTime;
import com.kt.rradio.utils.DownloadFile;
import com.kt.rradio.utils.JSON;
import com.kt.rradio.utils.SettingValue;
import com.kt.rradio.utils.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends ScreenTestBase {

    @Test
    public void settingsAndListsAreReadBack() {
        SettingValue.saveData(act, "station", "Bangkok FM");
        assertEquals("Bangkok FM", SettingValue.getData(act, "station", ""));
        // A key that was never saved returns the default passed in.
        assertEquals("none", SettingValue.getData(act, "missing", "none"));
        SettingValue.saveDataList(act, "favList", new ArrayList<>(Arrays.asList("1", "4", "7")));
        assertEquals(Arrays.asList("1", "4", "7"), SettingValue.getList(act, "favList"));
        // getFav returns the list saved under "favList".
        assertEquals(Arrays.asList("1", "4", "7"), SettingValue.getFav(act));
    }

    @Test
    public void datesAreWrittenInEachFormat() {
        ConvertDateTime c = new ConvertDateTime("en");
        assertEquals("2016-04-11 05:34:22", c.formattedDate("2016-04-11 05:34:22"));
        assertEquals("Mon 11 Apr 16", c.formattedDateNoTime("2016-04-11"));
        assertEquals("Mon 11 Apr", c.formattedDateForecast("2016-04-11"));
        assertEquals("Mon 11 Apr 16 05:34:22", c.formattedDateWithTime("2016-04-11 05:34:22"));
        assertEquals("11/04/2016", c.formattedDateFromString("yyyy-MM-dd", "dd/MM/yyyy", "2016-04-11"));
        // Empty input and output patterns fall back to the no-time form, dropping the time.
        assertEquals("Mon 11 Apr 16", c.formattedDateFromString("", "", "2016-04-11 05:34:22"));
        // Text that does not parse as a date gives an empty string, not an exception.
        assertEquals("", c.formattedDateNoTime("not a date"));
        // afternoon hours keep their 24-hour form; Thai names and the Buddhist year (2559 = 2016)
        assertEquals("2016-04-11 17:34:22", c.formattedDate("2016-04-11 17:34:22"));
        assertEquals("Mon 11 Apr 16 17:34:22", c.formattedDateWithTime("2016-04-11 17:34:22"));
        assertEquals("จ. 11 เม.ย. 59 17:34:22", new ConvertDateTime("th").formattedDateWithTime("2016-04-11 17:34:22"));
    }

    @Test
    public void aFeedIsStoredAsAFile() throws Exception {
        new DownloadFile(act).downloadAndStoreJson(Url.host + Url.aboutUs, "about.json");
        // The file is expected in an rradio folder on external storage when hasStorage(true)
        // reports it, and in the app's files directory otherwise.
        File dir = DownloadFile.hasStorage(true) ? Environment.getExternalStorageDirectory() : act.getFilesDir();
        File stored = new File(dir + "/rradio/", "about.json");
        assertTrue(stored.exists());
        // The stored bytes must match what readJSONFeed returns for the same URL.
        assertArrayEquals(JSON.readJSONFeed(Url.host + Url.aboutUs).getBytes(), Files.readAllBytes(stored.toPath()));
    }
}

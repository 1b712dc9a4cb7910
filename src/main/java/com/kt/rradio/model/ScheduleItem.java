/*
 * One schedule entry: an id, date, start and finish times, topic, thumbnail, on-demand link, DJ
 * name and thumbnail, station name, and a play flag, each with a plain getter and setter.
 */
package com.kt.rradio.model;

public class ScheduleItem {
    /**
     * Capitalised fields are assigned without this in their setters, since the parameter names are
     * lower-case and do not hide them; setId, for example, writes Id from id.
     */
    int Id;
    /**
     * Date and times are kept as strings, unparsed, in whatever form the setter receives.
     */
    String Date,TimeStart,TimeFinish;
    String Topic,Thumb,ondemandLink;
    String djName,djThumb,stationName;
    /**
     * Starts false on every new instance; only setPlay changes it.
     */
    boolean play = false;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTimeStart() {
        return TimeStart;
    }

    public void setTimeStart(String timeStart) {
        TimeStart = timeStart;
    }

    public String getTimeFinish() {
        return TimeFinish;
    }

    public void setTimeFinish(String timeFinish) {
        TimeFinish = timeFinish;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }

    public String getOndemandLink() {
        return ondemandLink;
    }

    public void setOndemandLink(String ondemandLink) {
        this.ondemandLink = ondemandLink;
    }

    public String getDjName() {
        return djName;
    }

    public void setDjName(String djName) {
        this.djName = djName;
    }

    public String getDjThumb() {
        return djThumb;
    }

    public void setDjThumb(String djThumb) {
        this.djThumb = djThumb;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}

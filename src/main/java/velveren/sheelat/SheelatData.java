/*
 * Holds one catalogue row (id, name, singer, url and tag) as a plain mutable record that
 * DatabaseHandler hands out and the list screens read. The fields are package-visible as well as
 * reachable through getters and setters.
 */
package velveren.sheelat;

/**
 * One row of the sheelat table: id, name, singer, url and tag.
 */
public class SheelatData {

    int id;
    String name;
    String singer;
    String url;
    String tag;

    /**
     * Leaves every field at its default: id 0 and all strings null.
     */
    public SheelatData() {
    }

    public SheelatData(int id, String name, String singer, String url, String tag) {
        this.id = id;
        this.name = name;
        this.singer = singer;
        this.url = url;
        this.tag = tag;
    }

    /**
     * Leaves id at 0, for a row whose id is not known.
     */
    public SheelatData(String name, String singer, String url, String tag) {
        this.name = name;
        this.singer = singer;
        this.url = url;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

/*
 * Holds one song request: name, singer and details. Firebase writes it through its public fields
 * and can rebuild it through the empty constructor.
 */
package velveren.sheelat;

public class ShelaRequest  {

    public String rname , rsinger  , rdetails ;

    public ShelaRequest() {
    }

    public ShelaRequest(String name, String singer ,String details) {
        this.rname = name;
        this.rsinger = singer;
        this.rdetails = details;
    }

    public String getRname() {
        return rname;
    }

    public String getRsinger() {
        return rsinger;
    }

    public String getRdetails() {
        return rdetails;
    }


}

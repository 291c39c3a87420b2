/*
 * Reuses ListNabil's screen and tap handling, but fills the list from the database's name search
 * instead of matching tags and singers.
 */
package velveren.sheelat;

import java.util.List;

/**
 * Lists the rows whose name matches the search text in the KEYLIST extra.
 */
public class ListSearch extends ListNabil {

    @Override
    List<SheelatData> getRows(String key) {
        return db.getSearchResult(key);
    }
}

/*
 * Keeps at most one Voco contact search in flight while the query text changes. lastQuery holds
 * the newest requested text, searched the text of the last finished search, and toSearch the text
 * the caller last marked. Every method locks the same instance, and isDone and isChanged are
 * re-entered from within onChanged and restartIfChanged.
 */
package brivanor.com.voco.fragments;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Thread-safe tracker for the state of Voco contact search requests.
 */
public class SearchQuery
{
    /** The text that should be searched for */
    String toSearch;

    /** The query of the last completed search */
    String searched;

    /** The most recent query */
    String lastQuery;

    public SearchQuery() {
        super();
        toSearch = "";
        searched = "";
        lastQuery = "";
    }

    public synchronized void clear(String Tag) {
        ContactsFragment.logDebug("SearchQuery::clear " + Tag);
        toSearch = "";
        searched = "";
        lastQuery = "";
    }

    /**
     * A null search text counts as empty.
     */
    public synchronized boolean isEmpty() {
        return (toSearch == null) || toSearch.isEmpty();
    }

    public synchronized String getSearchText() {
        ContactsFragment.logDebug("SearchQuery::getCurSearchEmpty ," + this);
        return toSearch;
    }

    /**
     * Starts a search only when none is outstanding. For example, from the empty state
     * onChanged("a") sends a search for a; a later onChanged("ab") before setDone only records ab,
     * because searched is still empty.
     */
    public synchronized void onChanged(String NextQuery) {
        ContactsFragment.logDebug("SearchQuery::onChanged " + NextQuery + "," + this);
        if (isDone()) {
            lastQuery = NextQuery;
            VocoUtils.searchVocoContacts(NextQuery);
        }
        else {
            lastQuery = NextQuery;
        }
    }

    public synchronized boolean isDone() {
        boolean result = searched.equals(lastQuery);
        ContactsFragment.logDebug("SearchQuery::isDone " + result + "," + this);
        return result;
    }

    /**
     * Resends a search for lastQuery when it differs from toSearch, and returns whether it did.
     */
    public synchronized boolean restartIfChanged(String Tag) {
        ContactsFragment.logDebug("SearchQuery::testRestart 0 " + Tag + "," + this);
        boolean result = isChanged();
        if (result) {
            ContactsFragment.logDebug("SearchQuery::testRestart 2," + this);
            VocoUtils.searchVocoContacts(lastQuery);
        } else {
            ContactsFragment.logDebug("SearchQuery::testRestart 1," + this);
        }
        return result;
    }

    public synchronized void setToSearch(String queryText) {
        toSearch = queryText;
    }

    public synchronized boolean isChanged() {
        boolean result = (!lastQuery.equals(toSearch));
        ContactsFragment.logDebug("SearchQuery::isChanged " + result + "," + this);
        return result;
    }

    /**
     * Marks lastQuery as finished, so isDone is true and isChanged is false until the next
     * onChanged or setToSearch.
     */
    public synchronized void setDone() {
        ContactsFragment.logDebug("SearchQuery::setDone," + this);
        toSearch = lastQuery;
        searched = lastQuery;
    }

    @Override
    public String toString() {
        return "SearchQuery{" +
                "to_search='" + toSearch + '\'' +
                ", searched='" + searched + '\'' +
                ", last_query='" + lastQuery + '\'' +
                '}';
    }
}

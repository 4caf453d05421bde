package contacts.ui;

/**
 * A contact list that the search field can filter.
 */
public abstract class SearchableContactListFragment extends ContactListFragment {

    /** Shows only the contacts whose name contains query. */
    public abstract void filter(String query);

    /** Shows the whole list again. */
    public abstract void clearFilter();
}

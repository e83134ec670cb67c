package tools.techno.navigationkey;

/**
 * Tells a list's owner which position was tapped.
 */
public interface ItemClickListener {
    void onItemClicked(int position);
}

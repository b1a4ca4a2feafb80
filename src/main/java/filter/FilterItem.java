package filter;

/** One row of a filter menu: the key it is found by and the label it shows. */
public class FilterItem {

    private final String key;
    private final String label;

    public FilterItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}

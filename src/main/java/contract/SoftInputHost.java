package contract;

/**
 * A screen whose keyboard the presenter closes before it shows results.
 */
public interface SoftInputHost {

    void hideSoftInput();
}

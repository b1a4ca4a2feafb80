package filter;

/**
 * Abstract class for defining filters
 */
public abstract class Filter<T> {

    public abstract boolean accept(T dataItem, int position);
}

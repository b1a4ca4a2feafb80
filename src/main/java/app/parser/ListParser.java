/*
 * Base for list parsers that gives subclasses one typed result field to fill.
 */
package app.parser;

@SuppressWarnings("unchecked")
public abstract class ListParser<T> extends BaseParser{
	
	protected T result;
}

// Stand-in for the Sprinkles ORM LazyModel (the library is not served by any registry). The code
// only names the type (Gson skips such fields); it is never stored as a column.
package se.emilsjolander.sprinkles;

public class LazyModel<T extends Model> {
}

// Stand-in for the Sprinkles ORM LazyModelList (the library is not served by any registry): the
// rows of a @OneToMany relation, read from the database on first use.
package se.emilsjolander.sprinkles;

import java.util.List;

public class LazyModelList<T extends Model> {

    private final Class<T> mType;
    private final String mSql;
    private final Object[] mArgs;
    private List<T> mItems;

    LazyModelList(Class<T> type, String sql, Object... args) {
        mType = type;
        mSql = sql;
        mArgs = args;
    }

    public synchronized List<T> asList() {
        if (mItems == null) mItems = Query.many(mType, mSql, mArgs).get().asList();
        return mItems;
    }
}

/*
 * A base class for managers backed by resList, which subclasses fill in their constructors. Lookup
 * by index and lookup by name both read that list.
 */
package bravetor.pipmirror.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A manager whose resources are a list, in the order they were added; a name finds the first
 * resource of that name.
 */
public abstract class WBListManager<T extends WBRes> implements WBManager {
    protected final List<T> resList = new ArrayList<>();

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public T getRes(int i) {
        // An index out of range throws, as ArrayList does.
        return resList.get(i);
    }

    @Override
    public T getRes(String name) {
        // A linear search, so with duplicate names the one added first wins; every listed res must
        // have a non-null name.
        for (T res : resList) {
            if (res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return getRes(name) != null;
    }
}

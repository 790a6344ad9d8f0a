// Stand-in for Realm Java (io.realm:realm-android-library): field-equality query over the stored rows of one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // The field name is not checked here: an unknown name fails only in findFirst, and only
        // when a row exists; Realm rejects it in equalTo.
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    public E findFirst() {
        for (E row : realm.rows(clazz)) {
            boolean match = true;
            for (String[] c : conditions) {
                Object v = Realm.fieldValue(row, c[0]);
                if (v == null ? c[1] != null : !v.toString().equals(c[1])) {
                    match = false;
                    break;
                }
            }
            if (match) {
                // A detached copy read from the file, where Realm returns a managed object.
                return row;
            }
        }
        return null;
    }
}

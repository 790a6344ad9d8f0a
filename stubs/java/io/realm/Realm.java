// Stand-in for Realm Java (io.realm:realm-android-library): an object store kept as one Gson file
// (realm-standin.json in Context.getFilesDir()), rows keyed by class name and @PrimaryKey value.
// The file is read when an instance opens and rewritten on commitTransaction().
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Realm {
    private static final String FILE_NAME = "realm-standin.json";
    private static Context appContext;

    private final Gson gson = new Gson();
    private final File file;
    private JsonObject store; // {"schemaVersion": n, "tables": {className: {primaryKey: row}}}
    private boolean inTransaction;

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (appContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // Each call opens a new instance that reads the file again, unlike Realm, which caches one
        // instance per thread; every instance works on its own copy of the file's content and
        // rewrites the whole file on commit.
        return new Realm(new File(appContext.getFilesDir(), FILE_NAME), configuration);
    }

    private Realm(File file, RealmConfiguration configuration) {
        this.file = file;
        boolean fresh = !file.exists();
        store = read();
        long stored = store.get("schemaVersion").getAsLong();
        // A stored version newer than the configured one is kept and opens without error here,
        // while Realm refuses a schema version lower than the one already set.
        if (fresh || stored < configuration.schemaVersion) {
            if (!fresh && configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(), stored, configuration.schemaVersion);
            }
            store.addProperty("schemaVersion", configuration.schemaVersion);
            write();
        }
    }

    public synchronized void beginTransaction() {
        // A second call while a transaction is open neither throws nor waits here; Realm throws
        // when a write transaction is already open.
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        write();
        inTransaction = false;
    }

    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        Field key = primaryKey(object.getClass());
        Object id;
        try {
            id = key.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        table(object.getClass().getName()).add(String.valueOf(id), gson.toJsonTree(object));
        // Returns the argument itself, not the managed copy that Realm returns.
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Any object is copied through Gson here; Realm throws when the object is not a valid
        // managed one.
        return (E) gson.fromJson(gson.toJsonTree(object), object.getClass());
    }

    synchronized <E extends RealmObject> List<E> rows(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : table(clazz.getName()).entrySet()) {
            list.add(gson.fromJson(e.getValue(), clazz));
        }
        return list;
    }

    static Object fieldValue(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + object.getClass().getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
    }

    private JsonObject table(String className) {
        JsonObject tables = store.getAsJsonObject("tables");
        JsonObject table = tables.getAsJsonObject(className);
        if (table == null) {
            table = new JsonObject();
            tables.add(className, table);
        }
        return table;
    }

    private JsonObject read() {
        if (file.exists()) {
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("schemaVersion", 0L);
        empty.add("tables", new JsonObject());
        return empty;
    }

    private void write() {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(store, w);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}

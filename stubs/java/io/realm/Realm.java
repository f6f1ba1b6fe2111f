/*
 * Stand-in for Realm (the Realm library is not served here and its native core has no desktop
 * build): one named store of tables in memory, written to a file of that name in the app's files
 * folder at each commit and read back when the realm is opened. Each model's generated proxy,
 * io.realm.<Model>RealmProxy, makes and checks its table the first time the model is used.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

public final class Realm {
    private final ImplicitTransaction transaction;
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private boolean inTransaction;

    private Realm(String path) {
        transaction = new ImplicitTransaction(path);
    }

    /** A new instance over the file of that name; it holds what was last committed there. */
    public static Realm getInstance(Context context, String fileName) {
        return new Realm(new File(context.getFilesDir(), fileName).getPath());
    }

    public String getPath() {
        return transaction.getPath();
    }

    /** The store is never closed, so it is always valid. */
    void checkIfValid() {
    }

    private static Class<?> modelClass(Class<?> clazz) {
        while (clazz.getName().startsWith("io.realm.") && clazz.getSimpleName().endsWith("RealmProxy"))
            clazz = clazz.getSuperclass();
        return clazz;
    }

    private static Class<?> proxyClass(Class<?> model) throws ClassNotFoundException {
        return Class.forName("io.realm." + model.getSimpleName() + "RealmProxy");
    }

    private static Object callProxy(Class<?> model, String name, Object... args) {
        try {
            Class<?> proxy = proxyClass(model);
            for (Method m : proxy.getMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
                    return m.invoke(null, args);
            }
            throw new IllegalStateException(proxy + " has no " + name);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(model + " is not a model with a proxy", e);
        }
    }

    /** The model's table, made and checked by its proxy the first time the model is used. */
    public Table getTable(Class<? extends RealmObject> clazz) {
        Class<?> model = modelClass(clazz);
        Table table = tables.get(model);
        if (table == null) {
            callProxy(model, "initTable", transaction);
            callProxy(model, "validateTable", transaction);
            table = transaction.getTable((String) callProxy(model, "getTableName"));
            tables.put(model, table);
        }
        return table;
    }

    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        return get(clazz, getTable(clazz).getUncheckedRow(rowIndex));
    }

    /** A proxy of the model over the row. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        try {
            E object = (E) proxyClass(modelClass(clazz)).newInstance();
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return get(clazz, getTable(clazz).addEmptyRowWithPrimaryKey(primaryKeyValue));
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /** Writes the realm to its file; with no transaction open it throws, as Realm does. */
    public void commitTransaction() {
        if (!inTransaction)
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        inTransaction = false;
        transaction.save();
    }

    public void clear(Class<? extends RealmObject> clazz) {
        getTable(clazz).clear();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return where(clazz).findAll();
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> List<E> copy(Iterable<E> objects, boolean update) {
        List<E> copied = new ArrayList<>();
        for (E object : objects) {
            Class<?> model = modelClass(object.getClass());
            if (getTable((Class<? extends RealmObject>) model).getPrimaryKey() < 0 && update)
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + model);
            copied.add((E) callProxy(model, "copyOrUpdate", this, object, update, new HashMap<RealmObject, Object>()));
        }
        return copied;
    }

    /** A primary key that is stored already throws RealmException; the objects before it stay. */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return copy(objects, false);
    }

    /** Objects whose primary key is stored already update that row; the others are added. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return copy(objects, true);
    }
}

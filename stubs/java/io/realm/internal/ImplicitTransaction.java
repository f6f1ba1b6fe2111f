/*
 * Stand-in for Realm's ImplicitTransaction (the Realm library and its native core are not to be had
 * here): the tables of one realm, by name, kept in memory and saved to the realm's file.
 */
package io.realm.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImplicitTransaction {
    private final String path;
    private Map<String, Table> tables = new LinkedHashMap<>();

    /** Reads the tables back from the file when there is one. */
    @SuppressWarnings("unchecked")
    public ImplicitTransaction(String path) {
        this.path = path;
        File file = new File(path);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                tables = (Map<String, Table>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            }
        }
    }

    public void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(tables);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + path, e);
        }
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** Makes the table when it is not there yet. */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return path;
    }
}

// Stand-in (plain, local) for the app-indexing library's FirebaseAppIndex, which no registry here
// serves: it keeps the indexed items in memory by URL and talks to no service.
package com.google.firebase.appindexing;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAppIndex {

    private static FirebaseAppIndex instancia;
    private final Map<String, Indexable> indexados = new HashMap<>();

    public static synchronized FirebaseAppIndex getInstance() {
        if (instancia == null) {
            instancia = new FirebaseAppIndex();
        }
        return instancia;
    }

    public synchronized void update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            indexados.put(indexable.url, indexable);
        }
    }

    public synchronized void remove(String... urls) {
        for (String url : urls) {
            indexados.remove(url);
        }
    }
}

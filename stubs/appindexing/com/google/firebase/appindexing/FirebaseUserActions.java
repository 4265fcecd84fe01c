// Stand-in (plain, local) for the app-indexing library's FirebaseUserActions, which no registry
// here serves: it keeps the actions in progress in memory by URL and talks to no service.
package com.google.firebase.appindexing;

import java.util.HashMap;
import java.util.Map;

public class FirebaseUserActions {

    private static FirebaseUserActions instancia;
    private final Map<String, Action> enCurso = new HashMap<>();

    public static synchronized FirebaseUserActions getInstance() {
        if (instancia == null) {
            instancia = new FirebaseUserActions();
        }
        return instancia;
    }

    public synchronized void start(Action action) {
        enCurso.put(action.url, action);
    }

    public synchronized void end(Action action) {
        enCurso.remove(action.url);
    }
}

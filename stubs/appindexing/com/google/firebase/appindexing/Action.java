// Stand-in (plain, local) for the app-indexing library's Action, which no registry here serves:
// a plain value built by its Builder.
package com.google.firebase.appindexing;

public class Action {

    final String tipo;
    final String nombre;
    final String url;
    final String webUrl;
    final String estado;

    private Action(Builder builder) {
        tipo = builder.tipo;
        nombre = builder.nombre;
        url = builder.url;
        webUrl = builder.webUrl;
        estado = builder.estado;
    }

    public static class Builder {
        public static final String VIEW_ACTION = "ViewAction";
        public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

        private final String tipo;
        private String nombre;
        private String url;
        private String webUrl;
        private String estado;

        public Builder(String tipo) {
            this.tipo = tipo;
        }

        public Builder setObject(String nombre, String url, String webUrl) {
            this.nombre = nombre;
            this.url = url;
            this.webUrl = webUrl;
            return this;
        }

        public Builder setActionStatus(String estado) {
            this.estado = estado;
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}

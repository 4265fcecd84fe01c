// Stand-in (plain, local) for the app-indexing library's Indexable, which no registry here serves:
// a plain value built by its Builder.
package com.google.firebase.appindexing;

public class Indexable {

    final String nombre;
    final String descripcion;
    final String imagen;
    final String url;

    private Indexable(Builder builder) {
        nombre = builder.nombre;
        descripcion = builder.descripcion;
        imagen = builder.imagen;
        url = builder.url;
    }

    public static class Builder {
        private String nombre;
        private String descripcion;
        private String imagen;
        private String url;

        public Builder setName(String nombre) {
            this.nombre = nombre;
            return this;
        }

        public Builder setDescription(String descripcion) {
            this.descripcion = descripcion;
            return this;
        }

        public Builder setImage(String imagen) {
            this.imagen = imagen;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Indexable build() {
            return new Indexable(this);
        }
    }
}

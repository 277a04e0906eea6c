/*
 * Request keeps the map it is given. toBuilder copies the metadata into a LinkedHashMap, so added
 * entries keep insertion order and never change the source request. A name added twice keeps its
 * first position and takes the later value.
 */
package app.runtime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One transport event: its payload and the name/value metadata that travels with it.
 */
public final class Request {
    public final String payload;
    public final Map<String, String> metadata;

    public Request(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    public Builder toBuilder() {
        return new Builder(payload, metadata);
    }

    public static final class Builder {
        private final String payload;
        private final LinkedHashMap<String, String> metadata;

        Builder(String payload, Map<String, String> metadata) {
            this.payload = payload;
            this.metadata = new LinkedHashMap<>(metadata);
        }

        public Builder addMetadata(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        public Request build() {
            return new Request(payload, metadata);
        }
    }
}

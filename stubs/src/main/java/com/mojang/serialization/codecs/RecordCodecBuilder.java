// Stand-in for DataFixerUpper's RecordCodecBuilder: a reader of one JSON object into a field value F.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> reader;

    private RecordCodecBuilder(Function<JsonObject, F> reader) {
        this.reader = reader;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Instance<O> instance, Function<JsonObject, F> reader) {
        return new RecordCodecBuilder<>(reader);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> built = builder.apply(new Instance<>());
        // JSON that is not an object throws gson's IllegalStateException here, while a
        // DataFixerUpper codec returns an error result.
        return json -> built.reader.apply(json.getAsJsonObject());
    }

    public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<? super F, ? extends R> constructor) {
        return new RecordCodecBuilder<>(json -> constructor.apply(reader.apply(json)));
    }

    public static final class Instance<O> {
    }
}

package com.cylania.tw.dao;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.serializer.JsonObjectSerializer;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;

/**
 * Read-only DAO that also creates (POST on the base path), updates (PUT) and deletes (DELETE on the
 * base path plus the adapter's id). Each write resets the target's request state, then fills the
 * target from the response.
 */
public class TwReadWriteDao<T extends RequestState> extends TwReadOnlyDao<T> {

    private final JsonObjectSerializer<T> serializer;
    private final JsonBuilderFactory jsonBuilderFactory;

    public TwReadWriteDao(TwHttpClient twHttpClient, String basePath, TwDaoAdapter<T> daoAdapter,
                          RequestStateParser<T, SourceHelper> parser, JsonObjectSerializer<T> serializer,
                          JsonBuilderFactory jsonBuilderFactory) {
        super(twHttpClient, basePath, daoAdapter, parser);
        this.serializer = serializer;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    public T create(T target) {
        target.resetRequestState();
        twHttpClient.create(serialize(target), target, parser, basePaths);
        return target;
    }

    public T update(T target) {
        target.resetRequestState();
        twHttpClient.update(serialize(target), target, parser, createIdPathSuffix(daoAdapter.extractId(target), null));
        return target;
    }

    public T delete(T target) {
        target.resetRequestState();
        twHttpClient.delete(target, parser, createIdPathSuffix(daoAdapter.extractId(target), null));
        return target;
    }

    private JsonObjectBuilder serialize(T target) {
        JsonObjectBuilder json = jsonBuilderFactory.createObject();
        serializer.serialize(target, json);
        return json;
    }
}

/*
 * Sends preference reads and writes to the server through TwHttpClient, turning names into
 * dasherized form on the way out and on the way back. save writes every updated field into one
 * nested JSON object and PATCHes it to "preferences". fetch asks that same path for the dasherized
 * namespaces. The blob variants use "preferences-blob" with the blob key as an extra path
 * argument, use a flat serializer and read the reply without renaming. Each method hands the
 * client a fresh WrappedRequestState plus a parser that stores the wrapped response in it through
 * setLoaded, and then returns that state.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.preference.PreferenceService;
import com.cylania.preference.deser.FlatSourceBuilder;
import com.cylania.preference.deser.NestedSourceBuilder;
import com.cylania.preference.deser.OptionalSourceHelper;
import com.cylania.preference.model.BlobField;
import com.cylania.preference.model.Field;
import com.cylania.preference.model.Path;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.util.StringUtil;

@Reusable
public class TwPreferenceService implements PreferenceService {
    /**
     * Path for ordinary preferences, shared by save and fetch so that both read and write the same
     * resource.
     */
    private static final String PATH = "preferences";
    /**
     * Path for blob preferences; the blob key is passed after it as a further path argument.
     */
    private static final String PATH_BLOB = "preferences-blob";

    private final TwHttpClient twHttpClient;
    private final JsonBuilderFactory jsonBuilderFactory;

    /**
     * Wraps the response in DasherizedHelper so that later lookups by name are dasherized, which
     * matches the keys that save writes through DasherizedBuilder.
     */
    private final RequestStateParser<WrappedRequestState<OptionalSourceHelper>, SourceHelper> parser =
            (target, source) -> target.setLoaded(new DasherizedHelper(source));
    /**
     * Blob replies are wrapped in a plain OptionalSourceHelper, so names are looked up exactly as
     * given.
     */
    private final RequestStateParser<WrappedRequestState<OptionalSourceHelper>, SourceHelper> blobParser =
            (target, source) -> target.setLoaded(new OptionalSourceHelper(source));

    @Inject
    public TwPreferenceService(TwHttpClient twHttpClient,
                               JsonBuilderFactory jsonBuilderFactory) {
        this.twHttpClient = twHttpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }
    
    @Override
    public RequestState save(Set<Field<?>> updatedFields) {
        // All fields in the set go into one request body. An empty set still sends the PATCH,
        // because nothing in the loop is written into the builder.
        JsonObjectBuilder builder = jsonBuilderFactory.createObject();
        // Each Path name is dasherized as it is written, so the keys sent agree with those the
        // parser reads back.
        NestedSourceBuilder sourceBuilder = new DasherizedBuilder(builder);
        for (Field<?> field : updatedFields) {
            field.serializeState(sourceBuilder);
        }
        WrappedRequestState<OptionalSourceHelper> requestState = new WrappedRequestState<>();
        twHttpClient.patch(builder, requestState, parser, PATH);
        return requestState;
    }

    @Override
    public WrappedRequestState<OptionalSourceHelper> saveBlob(BlobField updatedField) {
        WrappedRequestState<OptionalSourceHelper> requestState = new WrappedRequestState<>();
        JsonObjectBuilder blobBuilder = jsonBuilderFactory.createObject();
        // A flat builder is used, so the blob's state is written without the nesting that save
        // produces.
        FlatSourceBuilder blobSourceBuilder = new FlatSourceBuilder(blobBuilder);
        updatedField.serializeState(blobSourceBuilder);

        // The key's name is sent as given, not dasherized, just as fetchBlob passes its key.
        twHttpClient.patch(blobBuilder, requestState, blobParser, PATH_BLOB, updatedField.getKey().name());
        return requestState;
    }

    @Override
    public WrappedRequestState<OptionalSourceHelper> fetch(Collection<String> namespaces) {
        RequestParameters params = new RequestParameters();
        // Each namespace is dasherized and sent as a repeated "namespaces[]" parameter; an empty
        // collection adds none.
        params.addAll("namespaces[]", namespaces.stream().map(StringUtil::dasherize).collect(Collectors.toList()));
        WrappedRequestState<OptionalSourceHelper> requestState = new WrappedRequestState<>();
        twHttpClient.show(params, requestState, parser, PATH);
        return requestState;
    }

    @Override
    public WrappedRequestState<OptionalSourceHelper> fetchBlob(String key) {
        WrappedRequestState<OptionalSourceHelper> requestState = new WrappedRequestState<>();
        // The parameters stay empty; only the path and the key select the blob.
        RequestParameters params = new RequestParameters();
        twHttpClient.showBlob(params, requestState, blobParser, PATH_BLOB, key);
        return requestState;
    }

    /**
     * Writer used by save that dasherizes each key name before writing it into the nested JSON
     * object.
     */
    static class DasherizedBuilder extends NestedSourceBuilder {

        public DasherizedBuilder(JsonObjectBuilder destination) {
            super(destination);
        }

        @Override
        protected String toName(Path key) {
            return StringUtil.dasherize(key.name());
        }
    }

    /**
     * Reader used by the parser for responses; it dasherizes every name looked up. It also returns
     * a DasherizedHelper for each child source, so the translation carries on at every nesting
     * depth.
     */
    static class DasherizedHelper extends OptionalSourceHelper {

        public DasherizedHelper(SourceHelper source) {
            super(source);
        }

        @Override
        protected String getName(String name) {
            return StringUtil.dasherize(name);
        }

        @Override
        protected OptionalSourceHelper createSourceHelper(SourceHelper child) {
            return new DasherizedHelper(child);
        }
    }
}

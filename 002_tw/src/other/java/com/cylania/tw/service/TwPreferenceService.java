/*
 * Saves and loads preferences on the "preferences" resource and dasherizes names in both
 * directions. save writes each updated field into a JSON object through DasherizedBuilder and
 * sends it with a PATCH. fetch asks for the given namespaces with a show call. Both return a
 * request state that the shared parser fills with a DasherizedHelper over the response, so reads
 * of nested values also look up dasherized names.
 */
package com.cylania.tw.service;

import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.preference.PreferenceService;
import com.cylania.preference.deser.NestedSourceBuilder;
import com.cylania.preference.deser.OptionalSourceHelper;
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
    private static final String PATH = "preferences";

    private final TwHttpClient twHttpClient;
    private final JsonBuilderFactory jsonBuilderFactory;
    /**
     * Shared by save and fetch, so both results are read through the same dasherizing wrapper.
     */
    private final RequestStateParser<WrappedRequestState<OptionalSourceHelper>, SourceHelper> parser
            = (target, source) -> target.setLoaded(new DasherizedHelper(source));

    @Inject public TwPreferenceService(TwHttpClient twHttpClient, JsonBuilderFactory jsonBuilderFactory) {
        this.twHttpClient = twHttpClient;
        this.jsonBuilderFactory = jsonBuilderFactory;
    }

    public RequestState save(Set<Field<?>> updatedFields) {
        JsonObjectBuilder builder = jsonBuilderFactory.createObject();
        // Each field serializes itself into this builder, and toName dasherizes every key on the
        // way into the JSON object.
        NestedSourceBuilder sourceBuilder = new DasherizedBuilder(builder);
        for (Field<?> field : updatedFields) {
            field.serializeState(sourceBuilder);
        }

        // An empty set still sends a PATCH, carrying an empty JSON object.
        WrappedRequestState<OptionalSourceHelper> requestState = new WrappedRequestState<>();
        twHttpClient.patch(builder, requestState, parser, PATH);
        return requestState;
    }
    
    public WrappedRequestState<OptionalSourceHelper> fetch(Collection<String> namespaces) {
        RequestParameters params = new RequestParameters();
        // Namespaces are dasherized before being sent as repeated namespaces[] parameters.
        params.addAll("namespaces[]", namespaces.stream().map(StringUtil::dasherize).collect(Collectors.toList()));
        
        WrappedRequestState<OptionalSourceHelper> requestState = new WrappedRequestState<>();
        twHttpClient.show(params, requestState, parser, PATH);
        return requestState;
    }

    static class DasherizedHelper extends OptionalSourceHelper {
        public DasherizedHelper(SourceHelper source) {
            super(source);
        }

        protected String getName(String name) {
            return StringUtil.dasherize(name);
        }

        /**
         * Nested children are wrapped too, so dasherized lookup holds at every depth.
         */
        protected OptionalSourceHelper createSourceHelper(SourceHelper child) {
            return new DasherizedHelper(child);
        }
    }

    static class DasherizedBuilder extends NestedSourceBuilder {
        public DasherizedBuilder(JsonObjectBuilder destination) {
            super(destination);
        }

        protected String toName(Path key) {
            return StringUtil.dasherize(key.name());
        }
    }
}

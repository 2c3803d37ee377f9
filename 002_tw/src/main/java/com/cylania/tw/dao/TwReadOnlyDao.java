/*
 * Builds arrays of URL path segments from the configured base paths and passes them, with a parser
 * and an item creator, to TwHttpClient, which loads lists, single objects and pages from the
 * remote API. The index calls fill either a new collection or one the caller supplies. The show
 * and refresh calls parse the response into an existing target. manualRefreshAsync parses only
 * after an asynchronous fetch completes. Every path the request methods build starts with
 * basePaths, and id-based paths take the id from the TwDaoAdapter.
 */
package com.cylania.tw.dao;

import com.cylania.boule.BouleArray;
import com.cylania.mapping.SourceHelper;
import com.cylania.net.RequestParameters;
import com.cylania.tw.net.TwHttpClient;
import com.cylania.util.ArrayProxy;
import com.cylania.util.ArrayProxyMap;
import com.cylania.util.PaginatedResponse;
import com.cylania.util.RequestState;
import com.cylania.util.RequestStateParser;
import com.cylania.util.WrappedRequestState;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import tasty.common.util.ArrayUtil;

/**
 * Generic read-only DAO for handling configuring the objects that handle indexing and loading objects from the remote API
 *
 */
public class TwReadOnlyDao<T> {

    protected final TwHttpClient twHttpClient;
    /**
     * Leading path segments shared by requests; the single-string constructor stores these as a
     * one-element array.
     */
    protected final String[] basePaths;
    /**
     * Supplies the id that manualRefresh and manualRefreshAsync place after basePaths.
     */
    protected final TwDaoAdapter<T> daoAdapter;
    protected final RequestStateParser<T, SourceHelper> parser;

    public TwReadOnlyDao(TwHttpClient twHttpClient, String basePath, TwDaoAdapter<T> daoAdapter,
                         RequestStateParser<T, SourceHelper> parser) {
        this(twHttpClient, daoAdapter, parser, basePath);
    }

    public TwReadOnlyDao(TwHttpClient twHttpClient, TwDaoAdapter<T> daoAdapter,
                         RequestStateParser<T, SourceHelper> parser, String... basePaths) {
        this.twHttpClient = twHttpClient;
        this.basePaths = basePaths;
        this.daoAdapter = daoAdapter;
        this.parser = parser;
    }

    /**
     * For items the index creator reads whole: no parser runs after it.
     */
    public TwReadOnlyDao(TwHttpClient twHttpClient, TwDaoAdapter<T> daoAdapter, String... basePaths) {
        // The no-op parser leaves each created item exactly as the creator returned it.
        this(twHttpClient, daoAdapter, (target, source) -> { }, basePaths);
    }

    public String[] createPath(String[] pathParts) {
        // For null or empty parts, as ArrayUtil.isPresent decides, this returns the basePaths
        // array itself, so changing the result would change this DAO's base path.
        if (!ArrayUtil.isPresent(pathParts)) {
            return basePaths;
        }
        return ArrayUtil.append(basePaths, pathParts);
    }

    /**
     * Puts the id between the base and the suffix: basePaths {"accounts"}, id "5" and suffix
     * {"positions"} give {"accounts","5","positions"}.
     */
    public String[] createIdPathSuffix(String id, String[] suffix) {
        if (!ArrayUtil.isPresent(suffix)) {
            return ArrayUtil.append(basePaths, new String[]{id});
        }
        // The array is sized for base + id + suffix; the copy fills the base, index
        // basePaths.length takes the id, and the suffix follows it.
        String[] path = Arrays.copyOf(basePaths, basePaths.length + suffix.length + 1);
        path[basePaths.length] = id;
        System.arraycopy(suffix, 0, path, basePaths.length + 1, suffix.length);
        return path;
    }

    /**
     * Nests this resource under a parent: parentPath {"a","1"}, basePaths {"b"} and id "2" give
     * {"a","1","b","2"}.
     */
    public String[] createIdPath(String id, String[] parentPath) {
        if (!ArrayUtil.isPresent(parentPath)) {
            return ArrayUtil.append(basePaths, new String[]{id});
        }
        String[] path = Arrays.copyOf(parentPath, parentPath.length + basePaths.length + 1);
        System.arraycopy(basePaths, 0, path, parentPath.length, basePaths.length);
        path[path.length - 1] = id;
        return path;
    }

    /**
     * Returns the new proxy that was handed to the client for filling.
     */
    public ArrayProxy<T> index(Function<SourceHelper, T> creator, String... pathParts) {
        ArrayProxy<T> items = new ArrayProxy<>();
        String[] path = createPath(pathParts);
        twHttpClient.index(items, parser, creator, path);
        return items;
    }

    public <C extends ArrayProxyMap<String, T>> C index(Function<SourceHelper, T> creator, C items, String... pathParts) {
        RequestParameters emptyParams = new RequestParameters();
        return index(emptyParams, creator, items, pathParts);
    }

    public <C extends ArrayProxyMap<String, T>> C index(RequestParameters params, Function<SourceHelper, T> creator, C items,
                                                        String... pathParts) {
        String[] path = createPath(pathParts);
        // The caller's collection has its request state reset before the client loads into it
        // again.
        items.resetRequestState();
        twHttpClient.index(params, items, parser, creator, path);
        return items;
    }

    /**
     * Unlike index, this leaves the target's request state as it is and returns nothing; the
     * results go into target.
     */
    public <R extends RequestState & BouleArray<T>> void updateIndex(RequestParameters params, R target,
                                                                     Function<SourceHelper, T> creator, String... pathParts) {
        String[] path = createPath(pathParts);
        twHttpClient.index(params, target, parser, creator, path);
    }

    public T show(T target, String... pathParts) {
        String[] path = createPath(pathParts);
        // Only targets that implement RequestState are reset; other types are parsed into as they
        // are.
        if (target instanceof RequestState) {
            ((RequestState) target).resetRequestState();
        }
        twHttpClient.show(target, parser, path);
        return target;
    }

    public WrappedRequestState<T> manualRefreshAsync(T target, String... suffix) {
        return manualRefreshAsync(new RequestParameters(), target, suffix);
    }

    public WrappedRequestState<T> manualRefreshAsync(RequestParameters params, T target, String... suffix) {
        String id = daoAdapter.extractId(target);
        String[] path = createIdPathSuffix(id, suffix);
        // The parse runs in the thenApply stage, once the fetch yields a SourceHelper, and that
        // stage's value is the same target object.
        return twHttpClient.showAsync2Parse(params, path)
                .thenApply((SourceHelper sourceHelper) -> {
                    parser.parse(target, sourceHelper);
                    return target;
                });
    }

    /**
     * Unlike refresh, this leaves the target's request state untouched.
     */
    public T manualRefresh(T target, String... suffix) {
        String id = daoAdapter.extractId(target);
        String[] path = createIdPathSuffix(id, suffix);
        twHttpClient.show(target, parser, path);
        return target;
    }

    public T manualRefresh(RequestParameters params, T target, String... suffix) {
        String id = daoAdapter.extractId(target);
        String[] path = createIdPathSuffix(id, suffix);
        twHttpClient.show(params, target, parser, path);
        return target;
    }

    /**
     * Resets the request state first when target tracks one, then does the same id-based fetch as
     * manualRefresh.
     */
    public T refresh(T target, String... suffix) {
        if (target instanceof RequestState) {
            ((RequestState) target).resetRequestState();
        }
        return manualRefresh(target, suffix);
    }

    public <C extends List<T>> PaginatedResponse<T> pagination(RequestParameters params,
                                                               Function<SourceHelper, T> creator,
                                                               C items, String... pathParts) {
        String[] path = createPath(pathParts);
        // The response holds the caller's items list and params, and paginate fills it through the
        // shared parser and creator.
        PaginatedResponse<T> response = new PaginatedResponse<>();
        response.setItems(items);
        response.setRequestParameters(params);
        twHttpClient.paginate(params, response, parser, creator, path);
        return response;
    }

}

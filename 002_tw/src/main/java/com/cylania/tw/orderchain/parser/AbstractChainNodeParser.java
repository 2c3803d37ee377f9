/*
 * Routes order-chain node parsing by the "node-type" field to the per-type parsers, in two steps.
 * create builds an empty node of the right class from its identifying fields, and update fills it.
 * update first sets the fields that every node type shares (description, occurred-at and comments)
 * and then hands the node to the type-specific updater, which casts it. A node must therefore be
 * updated with a source of the same node-type it was created from, or the cast throws
 * ClassCastException.
 */
package com.cylania.tw.orderchain.parser;

import com.cylania.mapping.SourceHelper;
import com.cylania.trade.model.Account;
import com.cylania.tw.orderchain.Comment;
import com.cylania.tw.orderchain.OpenPositionsNode;
import com.cylania.tw.orderchain.OptionRemovalGroupNode;
import com.cylania.tw.orderchain.OrderChainNode;
import com.cylania.tw.orderchain.OrderNode;
import com.cylania.tw.orderchain.TransactionNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public enum  AbstractChainNodeParser {
    $;
    /**
     * The field name read by both create and update; its value selects the branch.
     */
    public static final String NODE_TYPE = "node-type";


    public static OrderChainNode create(final Account account, final SourceHelper source) {
        final String nodeType = source.getString(NODE_TYPE);
        // A switch on a String throws NullPointerException if getString yields null, before any
        // case is tried.
        switch (nodeType) {
            case "order":
                return OrderNodeParser.create(account, source);
            case TransactionNode.TYPE:
                return TransactionNodeParser.create(account, source);
            case "open-positions":
                return OpenPositionsNodeParser.create(account, source);
            case "option-removal-group":
                return OptionRemovalGroupNodeParser.create(account, source);
        }
        // Any value outside the four cases ends here; for example "trade" gives "Unknown type:
        // trade".
        throw new UnsupportedOperationException("Unknown type: " + nodeType);
    }

    public static OrderChainNode update(final SourceHelper source, final OrderChainNode node) {
        final String nodeType = source.getString(NODE_TYPE);
        node.setDescription(source.get("description"));
        node.setOccurredAt(source.getDateTime("occurred-at"));
        // The shared fields are set before the switch, so they are already applied if the type
        // branch later throws.
        node.setComments(parseComments(source));
        switch (nodeType) {
            case "order":
                return OrderNodeParser.update((OrderNode) node, source);
            case TransactionNode.TYPE:
                return TransactionNodeParser.update((TransactionNode) node, source);
            case "open-positions":
                return OpenPositionsNodeParser.update((OpenPositionsNode) node, source);
            case "option-removal-group":
                return OptionRemovalGroupNodeParser.update((OptionRemovalGroupNode) node, source);
        }
        throw new UnsupportedOperationException("Unknown type: " + nodeType);
    }

    /**
     * Returns an empty list both when the field is absent and when it has no children. Otherwise
     * it returns a read-only list in source order, so no result can be modified by callers.
     */
    public static List<Comment> parseComments(final SourceHelper source) {
        if (!source.hasField("comments")) {
            return Collections.emptyList();
        }
        final Iterator<SourceHelper> commentHelperIter = source.getChildren("comments").iterator();
        if (!commentHelperIter.hasNext()) {
            return Collections.emptyList();
        }
        final List<Comment> comments = new ArrayList<>();
        while (commentHelperIter.hasNext()) {
            comments.add(parseComment(commentHelperIter.next()));
        }
        return Collections.unmodifiableList(comments);
    }

    public static Comment parseComment(final SourceHelper helper) {
        final Comment comment = new Comment();
        comment.setBody(helper.getString("body"));
        comment.setCreatedAt(helper.getDateTime("created-at"));
        return comment;
    }

}

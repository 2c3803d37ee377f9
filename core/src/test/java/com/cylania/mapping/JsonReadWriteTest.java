// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylania.json.JsonArrayBuilder;
import com.cylania.json.JsonBuilderFactory;
import com.cylania.json.JsonObjectBuilder;
import com.cylania.net.JsonArrayResponseConverter;
import com.cylania.net.JsonResponseConverter;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.deser.FieldSchema;
import tasty.deser.SchemaDeSer;

class JsonReadWriteTest {
    private final JsonResponseConverter converter = new JsonResponseConverter();

    @Test
    void readsTypedValuesWithDefaultsForMissingAndNullFields() {
        // The fixture mixes quoted numbers and booleans, a null field, a nested object, an array
        // holding objects and a plain number, and an array with a null element.
        SourceHelper helper = converter.convert("{\"price\":\"1.50\",\"size\":3,\"ok\":\"true\",\"nan\":\"NaN\","
                + "\"gone\":null,\"data\":{\"id\":7},\"items\":[{\"a\":1},2,{\"a\":3}],\"tags\":[\"x\",null]}");
        assertEquals("1.50", helper.getString("price"));
        // Numeric getters parse string values, so "1.50" reads as 1.5, while get returns the
        // number 3 as the text "3".
        assertEquals(1.5, helper.getDouble("price"));
        assertEquals(3, helper.getInt("size"));
        assertEquals("3", helper.get("size"));
        assertTrue(helper.getBoolean("ok"));
        // The text "NaN" parses to NaN even with a default of 0, so a default is used only when
        // the field is absent.
        assertTrue(Double.isNaN(helper.getDouble("nan", 0)));
        // A field whose value is JSON null counts as absent: hasField is false and getString
        // returns null.
        assertFalse(helper.hasField("gone"));
        assertNull(helper.getString("gone"));
        // Missing fields give 0 from getLong, or the default passed to getDouble and getBoolean.
        assertEquals(0, helper.getLong("missing"));
        assertTrue(Double.isNaN(helper.getDouble("missing", Double.NaN)));
        assertTrue(helper.getBoolean("missing", true));
        assertEquals(7, helper.getChild("data").getInt("id"));
        // getChild on a non-object value returns null instead of throwing.
        assertNull(helper.getChild("price"));
        assertNull(helper.getArray("missing"));
        assertEquals(0, helper.getChildren("missing").size());
        // getChildren skips the plain number 2 and returns only the two objects, while the array
        // itself still has length 3 and its getChild(1) is null.
        assertEquals(2, helper.getChildren("items").size());
        SourceArrayHelper items = helper.getArray("items");
        assertEquals(3, items.length());
        assertNull(items.getChild(1));
        SourceArrayHelper tags = helper.getArray("tags");
        // mapIndex calls the function for each index and keeps the null element in its place.
        assertEquals(Arrays.asList("x", null), tags.mapIndex(tags::getString));
        // Empty text gives a helper whose reads fall back to defaults, but a top-level array makes
        // this converter throw; arrays need JsonArrayResponseConverter.
        assertEquals(0, converter.convert("").getInt("anything"));
        assertThrows(RuntimeException.class, () -> converter.convert("[1]"));
        assertEquals(2, new JsonArrayResponseConverter().convert("[{},{}]").length());
    }

    @Test
    void writesJsonTypesNestingAndLists() {
        JsonObjectBuilder builder = new JsonBuilderFactory().createObject();
        // A null value is written as JSON null, and the quote inside "a\"b" is escaped in the
        // output.
        builder.put("s", "a\"b").put("i", 5).put("d", 1.25).put("b", true).put("n", null);
        builder.createNestedObject("o").put("k", "v");
        JsonArrayBuilder array = builder.createNestedArray("arr");
        array.add("x").add(2);
        array.addNestedObject().put("y", false);
        // Each list item passes through the lambda into its own object, giving an array of two
        // objects.
        builder.add("list", List.of("p", "q"), (item, object) -> object.put("name", item));
        // Putting an existing key replaces its value but keeps its first position, so "s" still
        // leads the expected text.
        builder.put("s", "replaced");
        assertEquals("{\"s\":\"replaced\",\"i\":5,\"d\":1.25,\"b\":true,\"n\":null,\"o\":{\"k\":\"v\"},"
                + "\"arr\":[\"x\",2,{\"y\":false}],\"list\":[{\"name\":\"p\"},{\"name\":\"q\"}]}", builder.toJson());
        assertEquals("a\"b", converter.convert(new JsonObjectBuilder().put("s", "a\"b").toJson()).getString("s"));
    }

    static class Item {
        String name;
        int count;
        Item child;
    }

    /**
     * The last type parameter is Schema itself, which lets the chained field calls below keep
     * returning Schema.
     */
    static class Schema extends FieldSchema<Item, JsonObjectBuilder, SourceHelper, Schema> {
        Schema() {
            super(Item.class);
        }
    }

    /**
     * CHILD maps only name, so a nested item written through it loses every other field.
     */
    static final SchemaDeSer<Item, JsonObjectBuilder, SourceHelper, Schema> CHILD = new SchemaDeSer<>(Item::new,
            new Schema().string("name", i -> i.name, (i, v) -> i.name = v));
    /**
     * DESER maps name and count directly and builds child through CHILD, creating the nested Item
     * with the given factory.
     */
    static final SchemaDeSer<Item, JsonObjectBuilder, SourceHelper, Schema> DESER = new SchemaDeSer<>(Item::new, new Schema()
            .string("name", i -> i.name, (i, v) -> i.name = v)
            .integer("count", i -> i.count, (i, v) -> i.count = v)
            .nested("child", i -> i.child, (i, v) -> i.child = v, source -> new Item(), CHILD));

    @Test
    void schemaWritesPresentFieldsAndParsesThemBack() {
        Item item = new Item();
        item.count = 2;
        item.child = new Item();
        item.child.name = "c";
        JsonObjectBuilder builder = new JsonObjectBuilder();
        DESER.serialize(item, builder);
        // The null name is left out, count is written, and the child keeps only its name because
        // CHILD knows no other field.
        assertEquals("{\"count\":2,\"child\":{\"name\":\"c\"}}", builder.toJson());
        // count arrives as the string "4" and is parsed into the int field.
        Item parsed = DESER.parse(converter.convert("{\"name\":\"n\",\"count\":\"4\",\"child\":{\"name\":\"m\"}}"));
        assertEquals("n", parsed.name);
        assertEquals(4, parsed.count);
        assertEquals("m", parsed.child.name);
        // With no child field in the source, child stays null.
        assertNull(DESER.parse(converter.convert("{}")).child);
    }
}

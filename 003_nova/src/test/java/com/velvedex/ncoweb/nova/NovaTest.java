package com.velvedex.ncoweb.nova;

import static org.junit.Assert.*;

import com.klg.jclass.table.data.AbstractDataSource;
import com.klg.jclass.table.data.DataSourceListener;
import com.klg.jclass.util.formulae.MathValue;
import com.klg.jclass.util.formulae.TableExpressionList;
import com.klg.jclass.util.formulae.TableReference;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NovaTest {
    static final String SAX2 = "com.sun.org.apache.xerces.internal.parsers.SAXParser";

    static Nova node(String type, String... properties) {
        Nova nova = new Nova(type);
        for (int i = 0; i < properties.length; i += 2)
            nova.setProperty(properties[i], properties[i + 1]);
        return nova;
    }

    /** A table Nova: a columns child and a rows child. */
    static Nova table() {
        Nova table = new Nova("table"), columns = new Nova("columns"), rows = new Nova("rows");
        columns.addNova(node("column", "fieldName", "host", "fieldTitle", "Host", "fieldType", "2"));
        columns.addNova(node("column", "fieldName", "count", "fieldTitle", "Count", "fieldType", "x"));
        rows.addNova(node("row", "host", "alpha", "count", "3"));
        rows.addNova(node("row", "host", "beta", "count", "5"));
        table.addNova(columns);
        table.addNova(rows);
        return table;
    }

    @Test public void novaTreeEventsCopyAndLookup() throws Exception {
        Nova rows = table().getNovaAt(1);
        List<String> heard = new ArrayList<>();
        rows.addChangeListener(new NovaChangeListener() {
            public void novaInsertUpdate(NovaChangeEvent e) { heard.add("insert " + e.getRow()); }
            public void novaRemoveUpdate(NovaChangeEvent e) { heard.add("remove " + e.getRow()); }
            public void novaChangeUpdate(NovaChangeEvent e) { heard.add("change " + e.getRow()); }
        });
        Nova gamma = node("row", "host", "gamma");
        rows.addNova(gamma);
        rows.setNovaAt(0, node("row", "host", "delta"));
        rows.removeNova(gamma);
        rows.addNovaAt(node("row", "host", "epsilon"), 1);
        rows.removeNovaAt(1);
        assertEquals(List.of("insert 2", "change 0", "remove 2", "insert 1", "remove 1"), heard);

        Nova copy = rows.copy();
        assertNotSame(rows.getNovaAt(0), copy.getNovaAt(0));
        assertEquals("delta", copy.getNovaAt(0).getProperty("host"));
        NPathAttribute attribute = copy.getNovaAt(1).getAttributeByName("host");
        assertEquals("host", attribute.getName());
        assertEquals("beta", attribute.getValue());
        assertEquals(2, copy.getChildrenByName("row").size());
        assertTrue(copy.toString().contains("+-row(host=beta"));
        try { rows.getProperty("none"); fail(); } catch (NoSuchItemException e) {}
        try { rows.addBeforeNova(rows.getNovaAt(0), rows.getNovaAt(1)); fail(); } catch (ValueExistsException e) {}
    }

    @Test public void waveStoredThenParsedGivesTheSameTree() throws Exception {
        Nova tree = table();
        tree.setProperty("text", "say \"hi\"\\ there\nnext\ttab\u0001end, (x=1)");
        tree.setProperty("size", 42);
        WAVEDataStorer storer = new WAVEDataStorer();
        WAVEDataParser parser = new WAVEDataParser();
        String text = storer.storeString(tree);

        Nova back = parser.parseString(text);
        assertEquals(tree.getProperty("text"), back.getProperty("text"));
        assertEquals(Integer.valueOf(42), back.getProperty("size"));
        assertEquals("beta", back.getNovaAt(1).getNovaAt(1).getProperty("host"));
        assertEquals(text, storer.storeString(back));

        StringWriter writer = new StringWriter();
        storer.storeWriter(tree, writer);
        assertEquals(text, storer.storeString(parser.parseReader(new StringReader(writer.toString()))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        storer.storeOutputStream(tree, bytes);
        Nova streamed = parser.parseInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(text, storer.storeString(streamed));
    }

    @Test public void malformedTextRaisesParseException() throws Exception {
        String[] wave = {"a(b=", "a(b=\"open)", "a { b", "a @ b", "a(=1)"};
        for (String text : wave) {
            try { new WAVEDataParser().parseString(text); fail(text); } catch (ParseException e) {}
        }
        try { new XMLDataParser(SAX2).parseString("<a><b></a>"); fail(); } catch (ParseException e) {}
    }

    @Test public void xmlStoredThenParsed() throws Exception {
        XMLDataStorer storer = new XMLDataStorer();
        Nova tree = table();
        tree.setProperty("note", "a < b & \"c\"");
        try { storer.storeOutputStream(tree, new ByteArrayOutputStream()); fail(); }
        catch (UnsupportedEncodingException e) {}

        storer.putXMLParameter("standalone", "yes");
        storer.putXMLParameter("encoding", "UTF-8");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        storer.storeOutputStream(tree, bytes);
        assertTrue(bytes.toString("UTF-8").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>"));
        Nova back = new XMLDataParser(SAX2).parseInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("a < b & \"c\"", back.getProperty("note"));
        assertEquals(storer.storeString(tree), storer.storeString(back));
    }

    static void write(DataOutputStream out, byte[] text) throws IOException {
        out.writeInt(text.length);
        out.write(text);
    }

    static InputStream npdf(String magic, int version, int end) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes(magic);
        out.writeInt(version);
        write(out, "ISO-8859-1".getBytes(StandardCharsets.US_ASCII));
        write(out, "rows".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(0);
        out.writeInt(1);
        write(out, "row".getBytes(StandardCharsets.US_ASCII));
        out.writeInt(1);
        write(out, "host".getBytes(StandardCharsets.US_ASCII));
        write(out, "café".getBytes(StandardCharsets.ISO_8859_1));
        out.writeInt(0);
        out.writeInt(end);
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test public void npdfReadsInItsDeclaredCharsetAndChecksItsFrame() throws Exception {
        Nova rows = new NPDFDataParser().parseInputStream(npdf("NPDF", 1, -1));
        assertEquals("rows", rows.getType());
        assertEquals("café", rows.getNovaAt(0).getProperty("host"));
        InputStream[] bad = {npdf("NPDX", 1, -1), npdf("NPDF", 2, -1), npdf("NPDF", 1, 0)};
        for (InputStream stream : bad) {
            try { new NPDFDataParser().parseInputStream(stream); fail(); } catch (ParseException e) {}
        }
    }

    @Test public void jTableModelShowsTheRows() {
        Nova table = table();
        NovaJTableModel model = new NovaJTableModel(table.getNovaAt(0), table.getNovaAt(1));
        assertEquals(2, model.getColumnCount());
        assertEquals(2, model.getRowCount());
        assertEquals("Count", model.getColumnName(1));
        assertEquals("beta", model.getValueAt(1, 0));
    }

    @Test public void dataSourceDescribesItsColumnsAndPassesRowChangesOn() throws Exception {
        Nova table = new XMLDataParser(SAX2).parseString(new XMLDataStorer().storeString(table()));
        Nova rows = table.getNovaAt(1);
        NovaJCDataSource source = new NovaJCDataSource(table.getNovaAt(0), rows);
        assertArrayEquals(new String[] {"host", "count"}, source.getColumnNames());
        assertEquals("Count", source.getTableColumnLabel(1));
        assertEquals(NovaJCDataSource.F_STRING, source.getColumnType(0));
        assertEquals(NovaJCDataSource.F_UNKNOWN, source.getColumnType(1));
        assertEquals("Alert", source.getTableRowLabel(0));

        List<String> heard = new ArrayList<>();
        source.addDataSourceListener((command, row, count) -> heard.add(command + " " + row));
        rows.addNova(node("row", "host", "gamma", "count", "7"));
        rows.removeNova(rows.getNovaAt(0));
        source.setRowData(new Nova("rows"));
        rows.addNova(node("row"));
        assertEquals(List.of(AbstractDataSource.ROWS_ADDED + " 2", AbstractDataSource.ROWS_DELETED + " 0",
                             AbstractDataSource.RESET + " -1"), heard);
    }

    @Test public void formulaeReadTheDataSource() {
        Nova table = table();
        NovaJCDataSource source = new NovaJCDataSource(table.getNovaAt(0), table.getNovaAt(1));
        assertEquals(5, ((MathValue)new TableReference(source, 1, 1).evaluate()).numberValue().intValue());
        TableExpressionList counts = new TableExpressionList(source, new java.awt.Rectangle(1, 0, 1, 2));
        assertEquals(3, ((MathValue)counts.get(0)).numberValue().intValue());
    }
}

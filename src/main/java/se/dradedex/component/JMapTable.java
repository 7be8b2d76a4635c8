/*
 * Backs a two-column Swing table with a Vector of key/value entries, which callers fill with put
 * or putAll and read back with getMap. The nested model reads and writes the enclosing table's
 * items list directly, so the table and its model share that one list. The model shows one blank
 * row after the last entry, and typing into that row appends a new entry.
 */
package se.dradedex.component;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table for editing key/value pairs.
 */

public class JMapTable extends JTable
{
    static class MapModel extends AbstractTableModel
    {
        public final String colNames[];
        /**
         * The enclosing table, whose items list this model reads and writes.
         */
        private final JMapTable table;

        MapModel(JMapTable table)
        {
            this.table = table;
            colNames = new String[] {"Name", "Value"};
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return true;
        }

        @Override
        public String getColumnName(int col)
        {
            return colNames[col];
        }

        @Override
        public int getColumnCount()
        {
            return 2;
        }

        public int getRowCount()
        {
            // The extra row is the blank row used for adding entries; for example, 3 entries give
            // 4 rows, indices 0 to 3.
            return table.items.size() + 1;
        }

        public Object getValueAt(int row, int col)
        {
            // Any row at or past the entry count is the blank row, shown as empty strings in both
            // columns.
            if (row >= table.items.size())
                return "";
            Map.Entry item = (Map.Entry) table.items.get(row);
            return (col == 0) ? item.getKey() : item.getValue();
        }

        public void setValueAt(Object aValue, int row, int col)
        {
            Entry item;
            // Editing the blank row creates an entry whose other column holds an empty string.
            if (row >= table.items.size())
            {
                if (col == 0)
                    item = table.new Entry(aValue, "");
                else
                    item = table.new Entry("", aValue);
                table.items.add(item);
                // The typed row becomes an entry, and a new blank row follows it.
                fireTableRowsInserted(row + 1, row + 1);
            }
            else
            {
                Map.Entry oldItem = (Map.Entry) table.items.get(row);
                if (col == 0)
                    item = table.new Entry(aValue, oldItem.getValue());
                else
                    item = table.new Entry(oldItem.getKey(), aValue);
                // The edited entry is replaced with a new Entry rather than updated through
                // setValue, so an entry object added by putAll is not changed.
                table.items.set(row, item);
            }
        }
    }

    private Vector items = new Vector();
    private MapModel theModel;

    public JMapTable()
    {
        theModel = new MapModel(this);
        // The model is set first because getColumn finds the column by the "Name" header that the
        // model supplies.
        super.setModel(theModel);
        super.setRowSelectionAllowed(false);
        super.getColumn("Name").setPreferredWidth(50);
    }

    public void clear()
    {
        items.clear();
    }

    /**
     * Retrieves this table as a Map, skipping entries with an empty key.
     * @return the Map
     */
    public Map getMap()
    {
        Map theMap = new HashMap();
        for (int i = 0; i < items.size(); i++)
        {
            Map.Entry item = (Map.Entry) items.get(i);
            // Entries whose key text is empty, such as a blank row filled only in the Value
            // column, are left out, and for a repeated key the later entry's value wins.
            if (!item.getKey().toString().equals(""))
                theMap.put(item.getKey(), item.getValue());
        }
        return theMap;
    }

    public void putAll(Map theMap)
    {
        Iterator it = theMap.entrySet().iterator();
        while (it.hasNext())
        {
            items.add(it.next());
        }
    }

    public void put(Object key, Object value)
    {
        items.add(new Entry(key, value));
    }

    class Entry implements Map.Entry
    {
        Object key;
        Object value;

        public Entry(Object key, Object value)
        {
            this.key = key;
            this.value = value;
        }

        public boolean equals(Object other)
        {
            // Only the key is compared, so two entries with the same key and different values are
            // equal.
            return this.key.equals(((Entry) other).key);
        }

        public Object getKey()
        {
            return key;
        }

        public Object getValue()
        {
            return value;
        }

        public Object setValue(Object newValue)
        {
            value = newValue;
            return this;
        }

    }

}

/*
 * Stores news items and their insets in a local SQLite database with two tables, each inset linked
 * to its item by parent_id. The constructor opens the database for writing and compiles the two
 * insert statements once, and insert and insert_inset rebind and reuse them, so the object cannot
 * be used after close. insert skips items whose link is already stored, and selectAll rebuilds
 * each item by running a second query per row for its insets. Dates are kept as text and parsed
 * back into Date objects.
 */
package com.rg.android.newspaper.main.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.rg.android.newspaper.main.objects.Inset;
import com.rg.android.newspaper.main.objects.Item;

import java.util.ArrayList;
import java.util.Date;

public class DataHelper {
    private static final String DATABASE_NAME = "rgi_ru.db";
    /**
     * Raising this number runs OpenHelper.onUpgrade, which drops both tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String FRESH_TABLE_NAME = "fresh_materials";
    private static final String FRESH_INSETS_TABLE_NAME = "fresh_materials_insets";
    
    private Context context;
    private SQLiteDatabase db;
    
    private SQLiteStatement insertStmt_save_inset;
    /**
     * Placeholders follow the column list, from 1 for name through 6 for parent_id.
     */
    private static final String SAVE_INSET = "insert into "+ FRESH_INSETS_TABLE_NAME + "(name, date, description, author, link, parent_id) values (?,?,?,?,?,?)";

    private SQLiteStatement insertStmt_save;
    private static final String SAVE = "insert into "+ FRESH_TABLE_NAME + "(name, title2, subtitle, l_title, link, description, itemtype, author, source, dateeffected, datesigned, pub_date) values (?,?,?,?,?,?,?,?,?,?,?,?)";   

    /**
     * Opens or creates the database file; OpenHelper.onCreate runs only when the file is first
     * created.
     */
    public DataHelper(Context context) {
        this.context = context;
        
        OpenHelper openHelper = new OpenHelper(this.context);
        this.db = openHelper.getWritableDatabase();
        
        this.insertStmt_save = this.db.compileStatement(SAVE);   
        this.insertStmt_save_inset = this.db.compileStatement(SAVE_INSET);   
    }
    
    public void close()
    {
    	this.db.close();
    }
    
    /**
     * Each item goes through insert, so duplicates by link are skipped one at a time. No
     * transaction wraps the loop, so a failure midway leaves the earlier rows saved.
     */
    public void saveAll(ArrayList<Item> items)
    {
        for(int i=0;i<items.size();i++)
            this.insert(items.get(i));    	
    }
    
    /**
     * Returns 0 for an item whose link is already stored, otherwise the new row id. bindString
     * rejects null on Android, so every text getter must return non-null, and getPubDate must be
     * non-null too.
     */
    public long insert(Item item) 
    {
       if(this.is_saved(item.getLink()))
    	   return 0;
        
       this.insertStmt_save.bindString(1, item.getName());        
       this.insertStmt_save.bindString(2, item.getTitle2());
       this.insertStmt_save.bindString(3, item.getSubtitle());
       // l_title receives the title2 value; selectAll does not read this column back.
       this.insertStmt_save.bindString(4, item.getTitle2());
       this.insertStmt_save.bindString(5, item.getLink());        
       this.insertStmt_save.bindString(6, item.getDescription());
       this.insertStmt_save.bindString(7, item.getItemtype());
       this.insertStmt_save.bindString(8, item.getAuthor());
       this.insertStmt_save.bindString(9, item.getSource());
       // A missing optional date is stored as an empty string, which selectAll checks for before
       // parsing.
       if(item.getDateEffective()!=null)
    	   this.insertStmt_save.bindString(10, item.getDateEffective().toGMTString());
       else
    	   this.insertStmt_save.bindString(10, "");
       if(item.getDateSigning()!=null)
    	   this.insertStmt_save.bindString(11, item.getDateSigning().toGMTString());
       else
    	   this.insertStmt_save.bindString(11, "");
       this.insertStmt_save.bindString(12, item.getPubDate().toGMTString());
                
       // The row id is needed before the insets are written, because each inset stores it as
       // parent_id.
       long item_id = this.insertStmt_save.executeInsert();
       if(item.getInsets().size()>0)
       {
    	   for(int i=0;i<item.getInsets().size();i++)
    		   this.insert_inset(item.getInsets().get(i), item_id);
       }
       return item_id;
    }    
    
    /**
     * The inset's date is already a string and is stored as given, with the parent row id bound
     * last.
     */
    public long insert_inset(Inset inset, final long parent) 
    {
       /*
        Включение внутрибтатейных ссылок
        */
    	
        this.insertStmt_save_inset.bindString(1, inset.getName());        
        this.insertStmt_save_inset.bindString(2, inset.getDate());
        this.insertStmt_save_inset.bindString(3, inset.getDescription());
        this.insertStmt_save_inset.bindString(4, inset.getAuthor());
        this.insertStmt_save_inset.bindString(5, inset.getLink());        
        this.insertStmt_save_inset.bindLong(6, parent);
                 
        return this.insertStmt_save_inset.executeInsert();    	
    } 
    
    public void deleteAll() 
    {
       // Empties both tables and keeps their schema.
       this.db.delete("fresh_materials", null, null);
       this.db.delete("fresh_materials_insets", null, null);
    }
    
  //---returns true if there is such element in table---
  public boolean is_saved(String link) 
  {
	  // Compares the exact link through a bound argument, so any row with that link counts as
	  // saved.
	  boolean ret_val = false;
      Cursor cursor = this.db.query(FRESH_TABLE_NAME, 
              new String[] {"id"},
              "link = ?", new String[] {link},
              null, null, null);
      if((cursor.getCount() > 0))
    	  ret_val = true;
      cursor.close();
      return ret_val;
  }  
  
  //---deletes an item---
  public boolean deleteItem(String link) {
	  // If several rows share the link, the last one the cursor returns is deleted. With no match
	  // element_id stays 0 and both deletes target id 0, and the method returns true in every
	  // case.
	  long element_id = 0;
      Cursor cursor = this.db.query(FRESH_TABLE_NAME, 
              new String[] {"id"},
              "link = ?", new String[] {link},
              null, null, null);
      if(cursor.moveToFirst()) 
      {            
      	do {
      		element_id = cursor.getLong(0);
      	} while (cursor.moveToNext());
      }     
      if ((cursor != null) && !cursor.isClosed()) {
           cursor.close();
      }  
      // Insets are removed before their parent row, both by the id found above.
      this.db.delete(FRESH_INSETS_TABLE_NAME, "parent_id = " + element_id, null);      	  
      this.db.delete(FRESH_TABLE_NAME, "id = " + element_id, null);
      return true;
  }  

    /**
     * Lists the newest items first by descending id and loads each row's insets with a separate
     * query. Dates go through the Date(String) constructor, which reads the toGMTString text
     * written by insert.
     */
    public ArrayList<Item> selectAll() 
    {
        ArrayList<Item> list = new ArrayList<Item>();

        Cursor cursor = this.db.query(FRESH_TABLE_NAME, 
        		new String[] {
        		"name","title2","subtitle",
        		"l_title","link","description",
        		"itemtype","author","source",
        		"dateeffected","datesigned","pub_date",
        		"id"},
                null, null, null, null, "id desc");
        if(cursor.moveToFirst()) 
        {            
        	do {
                Item tmp_item = new Item(cursor.getString(0));
                tmp_item.setTitle2(cursor.getString(1));
                tmp_item.setSubtitle(cursor.getString(2));
                tmp_item.setLink(cursor.getString(4));
                tmp_item.setDescription(cursor.getString(5));
                tmp_item.setItemtype(cursor.getString(6));
                tmp_item.setAuthor(cursor.getString(7));
                tmp_item.setSource(cursor.getString(8));
                if(!cursor.getString(9).equals(""))
                	tmp_item.setDateEffective(new Date(cursor.getString(9)));
                if(!cursor.getString(10).equals(""))
                	tmp_item.setDateSigning(new Date(cursor.getString(10)));
                // pub_date has no empty check because insert always writes a value for it.
                tmp_item.setPubDate(new Date(cursor.getString(11)));     
                tmp_item.insets = this.selectAllInsets(cursor.getLong(12));
                list.add(tmp_item);
            } while (cursor.moveToNext());
        }     
        if ((cursor != null) && !cursor.isClosed()) {
             cursor.close();
        }         
        return list;
    } 
    
    
    /**
     * Insets come back in insertion order by ascending id; parent_id is selected but not copied
     * into the Inset.
     */
    public ArrayList<Inset> selectAllInsets(long parent_id) 
    {
        ArrayList<Inset> list = new ArrayList<Inset>();

        Cursor cursor = this.db.query(FRESH_INSETS_TABLE_NAME, 
        		new String[] {
        		"name","date","description",
        		"author","link","parent_id"},
        		"parent_id = " + parent_id, 
                null, null, null, "id asc");
        if(cursor.moveToFirst()) 
        {                     	
    	    
        	do {
                Inset tmp_item = new Inset(cursor.getString(0));
                tmp_item.setDate(cursor.getString(1));
                tmp_item.setDescription(cursor.getString(2));
                tmp_item.setAuthor(cursor.getString(3));
                tmp_item.setLink(cursor.getString(4));
                list.add(tmp_item);
            } while (cursor.moveToNext());
        }
        if ((cursor != null) && !cursor.isClosed()) {
             cursor.close();
        }        
        return list;
    } 
    
    /**
     * Creates the schema on first open and, when the version changes, rebuilds it and discards all
     * rows.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id INTEGER PRIMARY KEY makes id the SQLite rowid, which executeInsert returns.
            db.execSQL("CREATE TABLE " + FRESH_TABLE_NAME + "("
                    + "id INTEGER PRIMARY KEY" + ", "
                    + "name" + " TEXT" + ", "
                    + "title2" + " TEXT" + ", "
                    + "subtitle" + " TEXT" + ", "
                    + "l_title" + " TEXT" + ", "
                    + "link" +" TEXT" + ", "
                    + "description" +" TEXT" + ", "
                    + "itemtype" + " TEXT" + ", "
                    + "author" + " TEXT" + ", "
                    + "source" + " TEXT" + ", "
                    + "dateeffected" + " TEXT" + ", "
                    + "datesigned" + " TEXT" + ", "
                    + "pub_date" + " TEXT" + ")");
            db.execSQL("CREATE TABLE " + FRESH_INSETS_TABLE_NAME + "("
            		+ "id INTEGER PRIMARY KEY" + ", "
            		+ "name" + " TEXT" + ", "
            		+ "date" + " TEXT" + ", "
            		+ "description" + " TEXT" + ", "
            		+ "author" + " TEXT" + ", "
            		+ "link" + " TEXT" + ", "
            		+ "parent_id" + " INTEGER" + ")");
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + FRESH_TABLE_NAME);            
            db.execSQL("DROP TABLE IF EXISTS " + FRESH_INSETS_TABLE_NAME);            
            onCreate(db);         
        }
        
        
        public synchronized void close() 
        {
            super.close();
        }        
    }
}

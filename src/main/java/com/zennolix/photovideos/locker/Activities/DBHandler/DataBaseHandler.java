/*
 * Stores locked media records in a SQLite file named locker.db, which has three tables. The videos
 * and images tables each hold an autoincrement id, a name and a thumbnail blob. The documents
 * table holds an id, a name and an ends string. The constructor opens the database so the tables
 * exist before any other call. The add methods insert one row from a data model, the delete
 * methods remove every row matching a name, and the getAll methods read every row back into models
 * by column position, in the order onCreate defines the columns.
 */
package com.zennolix.photovideos.locker.Activities.DBHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zennolix.photovideos.locker.Activities.DataModels.DocumentsDataModel;
import com.zennolix.photovideos.locker.Activities.DataModels.VideothumbDataModel;
import com.zennolix.photovideos.locker.Activities.Utills.Utils;

import java.util.ArrayList;
import java.util.List;

/*Handles all  database operations*/

public class DataBaseHandler extends SQLiteOpenHelper {
	
	  public static final String TABLE_NAME_LOCKERVIDEOS = "videos";
	  public static final String DATABASE_NAME = "locker.db";
	  public static final String video_thumb="video_thumb";
	  public static final String video_name="video_name";
	  public static final String video_id="video_id";
	  
	  public static final String images_thumb="images_thumb";
	  public static final String images_name="images_name";
	  public static final String images_id="images_id";
	  
	  public static final String documents_name="documents_name";
	  public static final String documents_id="doc_id";
	  public static final String doc_Ends="doc_ends";
	  
	  public static final String TABLE_NAME_LOCKERIMAGES = "images";
	  
	  
	 public static final String TABLE_NAME_LOCKERDOCUMENTS = "documents";

	  
	    //Constructor
	    public DataBaseHandler(Context context) {
	        // Schema version 1 is passed to SQLiteOpenHelper; raising it would route existing
	        // databases to onUpgrade instead of onCreate.
	        super(context, DATABASE_NAME, null, 1);
	        // Opening the database here makes SQLiteOpenHelper run onCreate the first time
	        // locker.db is missing, so the three tables exist before any insert or query on this
	        // handler.
	        getReadableDatabase();
	    }
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each CREATE TABLE runs in its own try block, so a failure on one table only prints a
			// stack trace and the remaining tables are still attempted.
			try {
				// Column order id, name, thumb fixes positions 0, 1 and 2, which getAllVideosThumb
				// reads by index: name at 1, blob at 2.
				db.execSQL("CREATE TABLE " + TABLE_NAME_LOCKERVIDEOS + "(" + video_id + " INTEGER PRIMARY KEY AUTOINCREMENT," + video_name + " real,"+ video_thumb +" blob" + " )");
			}
			catch (Exception e) {e.printStackTrace();}
			
			try {
				db.execSQL("CREATE TABLE " + TABLE_NAME_LOCKERIMAGES + "(" + images_id + " INTEGER PRIMARY KEY AUTOINCREMENT," + images_name + " real,"+ images_thumb +" blob" + " )");
			}
			catch (Exception e) {e.printStackTrace();}
			
			try {
				// Document columns sit at positions 0 (id), 1 (name) and 2 (ends); getAllDocuments
				// reads positions 1 and 2.
				db.execSQL("CREATE TABLE " + TABLE_NAME_LOCKERDOCUMENTS + "(" + documents_id + " INTEGER PRIMARY KEY AUTOINCREMENT," + documents_name + " text,"+ doc_Ends + " text" + " )");
			}
			catch (Exception e) {e.printStackTrace();}
		}
		
		// Adding new video thumbnail
	    public void add_VideoThumb(VideothumbDataModel noted) {
	    	SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put(video_name, noted.video_name);
	        values.put(video_thumb, noted.video_thumb);

	        // Inserting Row
	        try{
	        	// SQLiteDatabase.insert reports most SQL errors by returning -1 rather than
	        	// throwing, and that return value is ignored here, so a failed insert passes
	        	// silently.
	        	db.insert(TABLE_NAME_LOCKERVIDEOS, null, values);
	        	db.close(); // Closing database connection
	        }
	        catch (Exception e) {e.printStackTrace();}
	    }
	    
	// Adding new Document
	   public void add_doc(DocumentsDataModel noted) {
		   SQLiteDatabase db = this.getWritableDatabase();
 	        ContentValues values = new ContentValues();
 	        values.put(documents_name, noted.doc_nam); 
 	       values.put(doc_Ends, noted.doc_ends); 
 	        // Inserting Row
 	        try{
 	        	db.insert(TABLE_NAME_LOCKERDOCUMENTS, null, values);
 	        	db.close(); // Closing database connection
 	        }
 	        catch (Exception e) {e.printStackTrace();}
         
	   }
	    
		// Adding new images
	    public void add_ImageThumb(VideothumbDataModel noted) {
	    	SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        // Image rows reuse VideothumbDataModel: its video_name and video_thumb fields fill the
	        // image name and thumbnail columns.
	        values.put(images_name, noted.video_name);
	        values.put(images_thumb, noted.video_thumb);

	        // Inserting Row
	        try{
	        	db.insert(TABLE_NAME_LOCKERIMAGES, null, values);
	        	db.close(); // Closing database connection
	        }
	        catch (Exception e) {e.printStackTrace();}
	    }
       
	  	// Getting All Video thumbnails
	    public List<VideothumbDataModel> getAllVideosThumb() {
	        List<VideothumbDataModel> thumbList = new ArrayList<VideothumbDataModel>();
	        // Select All Query
	        String selectQuery = "select * from "+TABLE_NAME_LOCKERVIDEOS;

	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);

	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            // Each row is converted inside its own try block, so a row whose blob is null or
	            // fails to decode is logged and skipped while the other rows are still returned.
	            // An empty table fails moveToFirst and yields an empty list.
	            do {
	            	try{
	            		VideothumbDataModel obje = new VideothumbDataModel();
	            		 
	     	        	//Get blob from database
	     	        	byte[] blob = cursor.getBlob(2);
	     	        	
	     	        	//Set Object Attributes
	     	        	obje.setBitmap(BitmapFactory.decodeByteArray(blob, 0, blob.length));
	     	        	// The name is read from column 1 after the bitmap is set from the blob in
	     	        	// column 2; an exception in either step drops the whole row.
	     	        	obje.setVideo_name(cursor.getString(1));
	     	            
	     	            // Adding thumbnail to list
	     	            thumbList.add(obje);
	            	}
	            	catch(Exception e){
	            		Log.e("1", e.getMessage());
	            	}
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        // return thumbnail list
	        return thumbList;
	    } 	
	    
	    // Deleting Video
	  public void deleteVideo(String name){
		  SQLiteDatabase db = this.getWritableDatabase();
		  String deletequery = "DELETE FROM " + TABLE_NAME_LOCKERVIDEOS + " WHERE "+ video_name + "=?";
		  // Every row whose name equals the argument is removed, so duplicate names are deleted
		  // together. A null argument becomes the text "null" through String.valueOf.
		  db.execSQL(deletequery, new Object[]{String.valueOf(name)});
		  db.close();
	  }
	  
	// Deleting Image
	  public void deleteimages(String name){
		  SQLiteDatabase db = this.getWritableDatabase();
		  String deletequery = "DELETE FROM " + TABLE_NAME_LOCKERIMAGES + " WHERE "+ images_name + "=?";
		  db.execSQL(deletequery, new Object[]{String.valueOf(name)});
		  db.close();
	  }
	  
	// Deleting doc
	  public void deletedocuments(String name){
		  SQLiteDatabase db = this.getWritableDatabase();
		  String deletequery = "DELETE FROM " + TABLE_NAME_LOCKERDOCUMENTS + " WHERE "+ documents_name + "=?";
		  db.execSQL(deletequery, new Object[]{String.valueOf(name)});
		  db.close();
	  }  
	  	// Getting All Image thumbnails
	    public List<VideothumbDataModel> getAllImagesThumb() {
	        List<VideothumbDataModel> thumbList = new ArrayList<VideothumbDataModel>();
	        // Select All Query
	        String selectQuery = "select * from "+TABLE_NAME_LOCKERIMAGES;

	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);

	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	try{
	            		VideothumbDataModel obje = new VideothumbDataModel();
	     	        	
	     	        	//Set Object Attributes
	     	        	obje.setBitmap(Utils.ByteArrayToBitmap(cursor.getBlob(2)));
	     	        	obje.setVideo_name(cursor.getString(1));
	     	            
	     	            // Adding thumbnail to list
	     	            thumbList.add(obje);
	            	}
	            	catch(Exception e){
	            		Log.e("1", e.getMessage());
	            	}
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        // return thumbnail list
	        return thumbList;
	    }

	    
	  	// Getting All DOcuments Names
	    public List<DocumentsDataModel> getAllDocuments() {
	        List<DocumentsDataModel> docList = new ArrayList<DocumentsDataModel>();
	        // Select All Query
	        String selectQuery = "select * from "+TABLE_NAME_LOCKERDOCUMENTS;

	        SQLiteDatabase db = this.getWritableDatabase();
	        Cursor cursor = db.rawQuery(selectQuery, null);

	        // looping through all rows and adding to list
	        if (cursor.moveToFirst()) {
	            do {
	            	try{
	            		DocumentsDataModel obje = new DocumentsDataModel();
	     	        	
	     	        	//Set Object Attributes
	            		obje.setDoc_nam(cursor.getString(1));
	            		// Column 2 holds the doc_ends value written by add_doc. A row that throws
	            		// here is logged under tag "1" and left out of the list.
	            		obje.setDoc_ends(cursor.getString(2));
	     	            
	     	            // Adding document to list
	            		docList.add(obje);
	            	}
	            	catch(Exception e){
	            		Log.e("1", e.getMessage());
	            	}
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
	        // return document list
	        return docList;
	    }
	
	/**
	 * The empty body means a version change keeps every existing table and row as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}	

}

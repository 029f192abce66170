package com.dratatix.grevocab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.dratatix.grevocab.activities.WordListActivity;
import com.dratatix.grevocab.classes.Utils;
import com.dratatix.grevocab.classes.WordDetails;
import com.dratatix.grevocab.classes.WordDetailsList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DatabaseHelper extends SQLiteOpenHelper {

	private final Context myContext;

	private String DB_PATH;

	// ALL NAMES OF TABLES AND COLUMNS
	public static final String tblName = "AllWords";
	public static final String dbName = "GREWords";
	public static final String colwordno = "_id";
	public static final String colword = "Word";
	public static final String coldef = "Definition";
	public static final String colrel = "Related";
	public static final String colsen1 = "Sen1";
	public static final String colsen2 = "Sen2";
	public static final String colrep = "No_Rep";
	public static final String colcorans = "CorrectAns";
	public static final String colflsans = "FalseAns";
	public static final String colstreak = "CorStreak";
	public static final String collast = "LastRep";
	public static final String colprog = "Progress";
	public static final String colmas = "Mastered";
	public static final String colknown = "Known";
	
	private SQLiteDatabase myDataBase;
	
	static final int DB_VERSION = 2;
	
	static ProgressDialog myPd_bar;
	
	/**
	 * A value of -1 means the maximum has not been read yet. After the first read, the value is
	 * kept for the life of this helper.
	 */
	private int originalLength = -1;
	private int runningLength = -1;

	public DatabaseHelper(Context context) {
		super(context, dbName, null, DB_VERSION);
		this.myContext = context;
		// database stored in this directory
		String path = context.getFilesDir().getPath();
		// Derives the databases directory from the files directory's parent. For example,
		// "/data/data/pkg/files" becomes "/data/data/pkg/databases/".
		DB_PATH = path.substring(0,path.lastIndexOf("/")) + "/databases/";
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Keeps a copy of the old database so the user's progress can be carried over
		
		
		// Close the database being upgraded. Its transaction is ended first, or the connection and
		// its lock on the file outlive close and the asset copy cannot be opened below.
		db.endTransaction();
		db.close();
		
		
		// The old file is copied to dbName + "2" before the asset copy overwrites the running
		// database. If the copy fails, an Error stops the upgrade and the old database is kept.
		File olddb = new File(DB_PATH,dbName);
		File backupDB = new File(DB_PATH,dbName+"2");
		
		FileChannel src;
		
		try {
			src = new FileInputStream(olddb).getChannel();
			FileChannel dst = new FileOutputStream(backupDB).getChannel();
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new Error("Error backing up database");
		} catch (IOException e) {
			e.printStackTrace();
			throw new Error("Error backing up database");
		}
		
		// Now copy the ASSETS database to the RUNNING dir
		try {
			// Replaces the running database with the asset version. If this fails, an Error is
			// thrown and the upgrade stops.
			copyDataBase(Database.ASSETS,Database.RUNNING);
		} catch (IOException e) {
			e.printStackTrace();
			throw new Error("Error copying database");
		}
		
		
		
		SQLiteDatabase database = SQLiteDatabase.openDatabase(DB_PATH+dbName,
				null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
		new AsyncTask<SQLiteDatabase, Integer, Boolean>() {
			ProgressDialog pd_bar;

			@Override
			protected void onPreExecute() {
				pd_bar = new ProgressDialog(myContext);
				pd_bar.setMessage("Updating Database...");
				pd_bar.setTitle("Please Wait...");
				pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd_bar.show();
			}

			@Override
			protected Boolean doInBackground(SQLiteDatabase... params) {
				try {
					
					SQLiteDatabase transfer = SQLiteDatabase.openDatabase(backupDB.getPath(),
							null, SQLiteDatabase.OPEN_READONLY);
					
					// Only rows with repetitions, mastered or known above zero carry progress
					// worth transferring.
					Cursor cursor = transfer.rawQuery("SELECT * FROM "+tblName+" WHERE "
							+colrep+">0 OR "+colmas+">0 OR "+colknown+">0",new String[0]);
					
					try {
						while (cursor.moveToNext()) {
							try {
								ContentValues values = new ContentValues();
								values.put(colrep, cursor.getInt(cursor.getColumnIndex(colrep)));
								values.put(collast, cursor.getString(cursor.getColumnIndex(collast)));
								values.put(colmas, cursor.getInt(cursor.getColumnIndex(colmas)));
								values.put(colcorans, cursor.getInt(cursor.getColumnIndex(colcorans)));
								values.put(colflsans, cursor.getInt(cursor.getColumnIndex(colflsans)));
								values.put(colstreak, cursor.getInt(cursor.getColumnIndex(colstreak)));
								values.put(colprog, cursor.getInt(cursor.getColumnIndex(colprog)));
								values.put(colknown, cursor.getInt(cursor.getColumnIndex(colknown)));
							
								// Progress is matched to the new database by _id, so a word keeps
								// its progress only if its id is unchanged in the asset.
								params[0].update(tblName, values, colwordno+"=?", new String[]{
											String.valueOf(cursor.getInt(cursor.getColumnIndex(colwordno))) });
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} finally {
						transfer.close();
						cursor.close();
						// The temporary copy is deleted even if the transfer stops partway.
						backupDB.delete();
						params[0].close();
					}
					
				} catch (Exception ex) {
					return false;
				}
				
				return true;
			}

			protected void onPostExecute(Boolean result) {
				pd_bar.dismiss();
				if(result) {
					new AlertDialog.Builder(myContext)
					.setTitle("Database Update")
					.setMessage("The Database has been successfully updated!")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
				} else {
					new AlertDialog.Builder(myContext)
					.setTitle("Database Update")
					.setMessage("An error has occured while updating database!")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
				}
			}

		}.execute(database);
	}
	
	/**
	 * Creates an empty database on the system if one does not exist already.
	 * The ASSETS database is copied to the RUNNING and then copied to BACKUP.
	 */
	public void createDataBase() throws IOException {
		boolean dbExist = checkDataBase(DB_PATH + dbName);
		if (!dbExist) {
			// By calling this method and empty database will be created into
			// the default system path
			getReadableDatabase();
			try {
				copyDataBase(Database.ASSETS, Database.RUNNING);
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
		// The backup is created only once, from the running database. Later calls leave an
		// existing backup untouched.
		boolean backupExist = checkDataBase(DB_PATH + dbName + "_backup");
		if (!backupExist) {
			try {
				copyDataBase(Database.RUNNING, Database.BACKUP);
			} catch (IOException e) {
				throw new Error("Error copying backup database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(String myPath) {
		SQLiteDatabase checkDB = null;
		// Any SQLiteException while opening is treated as the file being absent.
		try {
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	public enum Database {ASSETS,BACKUP,RUNNING}
	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 */
	private void copyDataBase(Database from, Database to) throws IOException {
		// Open your local db as the input stream
		InputStream myInput = null;
		switch(from) {
		case ASSETS:
			myInput = myContext.getAssets().open(dbName);
			break;
		case RUNNING:
			myInput = new FileInputStream(DB_PATH + dbName);
			break;
		case BACKUP:
			myInput = new FileInputStream(DB_PATH + dbName + "_backup");
			break;
		}

		// Open the receiving db as the output stream
		OutputStream myOutput = null;
		switch(to) {
		case ASSETS:
			// The asset database can only be read from, so it is never a target.
			throw new IllegalArgumentException("Should not write over database in assets!");
		case RUNNING:
			myOutput = new FileOutputStream(DB_PATH + dbName);
			break;
		case BACKUP:
			myOutput = new FileOutputStream(DB_PATH + dbName + "_backup");
			break;
		}

		// Transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Opens the given database to be written to.
	 */
	public void openDataBase(Database db) throws SQLException {
		// Open the database
		String myPath;
		switch(db) {
		case RUNNING:
			myPath = DB_PATH + dbName;
			break;
		case BACKUP:
			myPath = DB_PATH + dbName + "_backup";
			break;
		// ASSETS cannot be opened as a file path.
		default:
			throw new IllegalArgumentException("Unrecognized database!");
		}
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {
		// Also closes the database opened by openDataBase, which is separate from the helper's own
		// connection.
		if (myDataBase != null) {
			myDataBase.close();
		}
		super.close();
	}

	/**
	 * The schema and rows come from the asset copy, so nothing is created here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// We will not create a new database but copy the asset database.
	}
	
	/**
	 * Resets the stored information about the given word.
	 */
	public int resetEntry(int id) {
		SQLiteDatabase sqliteDatabase = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put(colrep, 0);
		values.put(colcorans, 0);
		values.put(colflsans, 0);
		values.put(colstreak, 0);
		// The last-repetition field is reset to an empty string, not null.
		values.put(collast, "");
		values.put(colprog, 0);
		values.put(colmas, 0);
		values.put(colknown, 0);
		
		int res = sqliteDatabase.update(tblName, values, colwordno+"=?",
				new String[]{String.valueOf(id)});
		
		sqliteDatabase.close();
		
		return res;
	}
	
	/**
	 * Updates the contentValues of the given word with information stored at ContentValues
	 */
	public int updateEntry(int id, ContentValues values) {
		SQLiteDatabase sqliteDatabase = getWritableDatabase();
		
		// Returns 0 when no row has this id.
		int res = sqliteDatabase.update(tblName, values, colwordno+"=?",
				new String[]{String.valueOf(id)});
		
		sqliteDatabase.close();
		
		return res;
	}
	
	private int getMaxRowId(Database db) {
		String path = DB_PATH + dbName;
		// Any value other than BACKUP reads from the running database.
		if (db == Database.BACKUP) {
			path += "_backup";
		}
		SQLiteDatabase transfer = SQLiteDatabase.openDatabase(path,
				null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = transfer.rawQuery("SELECT MAX("+colwordno+") AS LastEntry FROM " + tblName,new String[0]);
		
		// Throws if the query yields no row.
		if (!cursor.moveToLast()) {
			throw new IllegalArgumentException("Found empty database during reset!");
		}
		int lastEntry = cursor.getInt(cursor.getColumnIndex("LastEntry"));
		
		transfer.close();
		cursor.close();
		
		return lastEntry;
	}
	
	private int getMaxFromOriginal() {
		if (originalLength < 0) {
			originalLength = getMaxRowId(Database.BACKUP);
		}
		return originalLength;
	}
	
	private int getMaxFromRunning() {
		if (runningLength < 0) {
			runningLength = getMaxRowId(Database.RUNNING);
		}
		return runningLength;
	}
	
	/**
	 * Updates the backup database before a word is deleted from the database.
	 */
	private void updateBackupBeforeDelete(SQLiteDatabase backup, 
			WordDetails word, int maxOriginal) {
		// LastInOriginal is TRUE if word is at a number lower or equal to maxOriginal.
		boolean LastInOriginal =  (word.getWordNo() <= maxOriginal);
		if (!LastInOriginal) {
			return; // Words added after the original list have no entry in the backup.
		}
		ContentValues v2 = new ContentValues();
		v2.put(colrep, word.getNumber());
		v2.put(colcorans, word.getCorAns());
		v2.put(colflsans, word.getFlsAns());
		v2.put(colstreak, word.getStreak());
		v2.put(collast, word.getLast());
		v2.put(colprog, word.getProg());
		v2.put(colmas, word.getMas());
		v2.put(colknown, word.getKnown());
		backup.update(tblName, v2, colwordno+"=?", new String[]{
			String.valueOf(word.getWordNo()) });
	}
	
	/**
	 * Deletes the given word from the database. 
	 * @return the number of rows affected
	 */
	public int deleteEntry(WordDetails word) {
		WordDetailsList list = new WordDetailsList();
		list.add(word);
		return deleteEntries(list);
	}
	
	/**
	 * Deletes the given words from the database.
	 * @return the number of rows affected
	 */
	public int deleteEntries(WordDetailsList list) {
		int deleted = 0;
		// An empty list returns 0 without opening either database.
		if(list.size() != 0) {
			int maxOriginal = getMaxFromOriginal();
			
			SQLiteDatabase backup = SQLiteDatabase.openDatabase(DB_PATH + dbName +
					"_backup", null, SQLiteDatabase.OPEN_READWRITE);
			
			// The backup is written before the rows are removed from the running database, because
			// the WordDetails values are the only copy of the progress left after the delete.
			for(WordDetails word : list) {
				updateBackupBeforeDelete(backup,word,maxOriginal);
			}
			
			backup.close();
			
			SQLiteDatabase sqliteDatabase = getWritableDatabase();
			
			for (WordDetails word : list) {
				// delete returns the number of rows removed, so this sums the deleted rows.
				deleted += sqliteDatabase.delete(tblName, colwordno+"=?", new String[] {
					String.valueOf(word.getWordNo())});
			}
			
			sqliteDatabase.close();
		}
		return deleted;
	}
	
	/**
	 * Adds the given word into the database
	 */
	public void addEntry(WordDetails word) {
		WordDetailsList list = new WordDetailsList();
		list.add(word);
		addEntries(list);
	}
	
	/**
	 * Adds the given words to the database.
	 * @return the number of words inserted
	 */
	public int addEntries(WordDetailsList list) {
		SQLiteDatabase db = getWritableDatabase();
		int maxOriginal = getMaxFromOriginal();
		int maxRunning = getMaxFromRunning();
		int successful = 0;
		// The whole batch is one transaction. insertOrThrow raises on a constraint failure, which
		// ends the loop, and without setTransactionSuccessful the batch is rolled back, so none
		// counts as inserted.
		db.beginTransaction();
		try {
			for (WordDetails word : list) {					
				ContentValues values = new ContentValues();
				
				values.put(colword, word.getWord());
				values.put(coldef, word.getDef());
				values.put(colrel, word.getRel());
				values.put(colsen1, word.getSen1());
				values.put(colsen2, word.getSen2());
				values.put(colrep, 0);
				values.put(colcorans, 0);
				values.put(colflsans, 0);
				values.put(colstreak, 0);
				values.put(collast, "");
				values.put(colprog, 0);
				values.put(colmas, 0);
				values.put(colknown, 0);
				
				int rowId = (int) db.insertOrThrow(tblName,null,values);
				successful++;
				// A new row whose id lands below both cached maxima is renumbered to maxRunning +
				// 1. For example, with maxOriginal 1000 and maxRunning 1200, rowId 40 moves to
				// 1201, and the next such word moves to 1202.
				if (rowId < maxRunning && rowId < maxOriginal) {
					// Word was deleted and then added again. Bring it back to the end of the list
					ContentValues values2 = new ContentValues();
					values2.put(colwordno, maxRunning+1);
					// The new row is found by its word, definition and first sentence rather than
					// by rowId, so every row with those three values gets the new id.
					db.update(tblName, values2, colword+"=? AND "+coldef+"=? AND "+colsen1+"=?", 
							new String[]{word.getWord(), word.getDef(), word.getSen1()});
					// Only the local copy advances, so later moves in this batch take consecutive
					// ids. The cached runningLength stays as first read.
					maxRunning ++;
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
			successful = 0;
		} finally {
			db.endTransaction();
			db.close();
		}
		return successful;
	}
	
	/**
	 * Replaces word list with the original word list that came with the
	 * application.
	 */
	public void resetWordList() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + dbName,
				null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		final String backupDBPath = DB_PATH + dbName + "_backup";
		new AsyncTask<SQLiteDatabase, Integer, Boolean>() {
			ProgressDialog pd_bar;

			@Override
			protected void onPreExecute() {
				pd_bar = new ProgressDialog(myContext);
				pd_bar.setMessage("Resetting Word List...");
				pd_bar.setTitle("Please Wait...");
				pd_bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd_bar.show();
			}

			@Override
			protected Boolean doInBackground(SQLiteDatabase... params) {
				try {

					SQLiteDatabase transfer = SQLiteDatabase.openDatabase(
							backupDBPath, null, SQLiteDatabase.OPEN_READONLY);

					Cursor cursor = transfer.rawQuery("SELECT MAX("+colwordno+") AS LastEntry FROM " + tblName, new String[0]);

					SQLiteDatabase db = params[0];
					
					try {
						// Ids above the shipped maximum are words the user added, and they are
						// removed.
						int lastEntry = getMaxFromOriginal();
						db.delete(tblName, colwordno+">?", 
								new String[]{String.valueOf(lastEntry)});
						
						cursor.close();
						cursor = transfer.rawQuery("SELECT * FROM " + tblName, new String[0]);
						
						while (cursor.moveToNext()) {
							try {
								ContentValues values = new ContentValues();
								values.put(colwordno,	cursor.getInt(cursor.getColumnIndex(colwordno)));
								values.put(colword, cursor.getString(cursor.getColumnIndex(colword)));
								values.put(coldef, cursor.getString(cursor.getColumnIndex(coldef)));
								values.put(colrel, cursor.getString(cursor.getColumnIndex(colrel)));
								values.put(colsen1, cursor.getString(cursor.getColumnIndex(colsen1)));
								values.put(colsen2, cursor.getString(cursor.getColumnIndex(colsen2)));
								values.put(colrep, cursor.getInt(cursor.getColumnIndex(colrep)));
								values.put(collast, cursor.getString(cursor.getColumnIndex(collast)));
								values.put(colmas, cursor.getInt(cursor.getColumnIndex(colmas)));
								values.put(colcorans, cursor.getInt(cursor.getColumnIndex(colcorans)));
								values.put(colflsans, cursor.getInt(cursor.getColumnIndex(colflsans)));
								values.put(colstreak, cursor.getInt(cursor.getColumnIndex(colstreak)));
								values.put(colprog, cursor.getInt(cursor.getColumnIndex(colprog)));
								values.put(colknown, cursor.getInt(cursor.getColumnIndex(colknown)));
								
								// CONFLICT_REPLACE re-creates deleted shipped words and overwrites
								// existing ones with the backup's content and progress.
								db.insertWithOnConflict(tblName,null,values,SQLiteDatabase.CONFLICT_REPLACE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} finally {
						transfer.close();
						cursor.close();
						db.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					return false;
				}

				return true;
			}

			protected void onPostExecute(Boolean result) {
				pd_bar.dismiss();
				try {
					AlertDialog.Builder builder = Utils.getDialogBuilder(myContext);
					if (result) {
						builder.setTitle("Database Update")
								.setMessage("The Word List has been "
										+ "successfully reset!")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
		
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).create().show();
					} else {
						builder.setTitle("Database Update")
								.setMessage("An error has occured "
										+ "while resetting word list! "
										+ "Please try again.")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {
			
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).create().show();
					}
					((WordListActivity) myContext).loadlist();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute(db);
	}
}

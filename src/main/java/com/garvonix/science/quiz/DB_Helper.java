/*
 * Stores and reads the quiz app's data in a local SQLite database named "QUIZ": question banks, a
 * learning set, bookmarks, per-question review rows, scores, attempts and level-to-table links.
 * The nested SQLiteOpenHelper creates the schema and rebuilds part of it on a version change.
 * open() must run before any other call, because it sets the shared myDatabase handle. The Save
 * methods insert one row each. The get methods read every row of a table into a list of string
 * maps keyed by plain names. saveTable and saveLearnTable copy the working tables into new named
 * tables that the getters can later read by name.
 */
package com.garvonix.science.quiz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class DB_Helper {

    // Przygotowanie zmiennych bazy danych 
    public static final String MAIN_TABLE = "quiz_table";    
    public static final String EXPLANATION_TABLE = "explanation_table";    
    public static final String MY_SCORE_TABLE = "my_score_table";    
    public static final String MY_ATTEMPT_TABLE = "my_attempt_table";    
    public static final String MY_LEVEL_TABLE = "my_level_table";    
    public static final String BOOKMARK_TABLE = "bookmark_table";

    /**
     * Each table uses its own row-id column name: row_id for quiz_table and tables copied from it,
     * and suffixed names for the others. A query must use the key that matches the table it reads,
     * or SQLite reports an unknown column.
     */
    public static final String KEY_ROW_ID = "row_id";
    public static final String KEY_QUESTION_NUMBER = "question_no";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_OPTION_A = "optionA";
    public static final String KEY_OPTION_B = "optionB";
    public static final String KEY_OPTION_C = "optionC";
    /**
     * The fourth option's column is named optionAD in every schema below, while the maps returned
     * by the getters expose it under the key "optionD".
     */
    public static final String KEY_OPTION_D = "optionAD";
    public static final String KEY_ANSWER = "answer";
    public static final String KEY_EXPLANATION = "explanation";
    /**
     * Bookmark columns repeat the main question columns with a _b suffix, so bookmark_table can be
     * filled and queried without clashing with the main names.
     */
    public static final String KEY_ROW_ID_B = "row_id_b";
    public static final String KEY_QUESTION_NUMBER_B = "question_no_b";
    public static final String KEY_QUESTION_B = "question_b";
    public static final String KEY_OPTION_A_B = "optionA_b";
    public static final String KEY_OPTION_B_B = "optionB_b";
    public static final String KEY_OPTION_C_B = "optionC_b";
    public static final String KEY_OPTION_D_B = "optionAD_b";
    public static final String KEY_ANSWER_B = "answer_b";
    public static final String KEY_EXPLANATION_B = "explanation_b";

    /**
     * Review rows carry one extra column, user_answer_e, that stores the answer chosen next to the
     * correct one.
     */
    public static final String KEY_ROW_ID_E = "row_id_e";
    public static final String KEY_QUESTION_NUMBER_E = "question_no_e";
    public static final String KEY_QUESTION_E = "question_e";
    public static final String KEY_OPTION_A_E = "optionA_e";
    public static final String KEY_OPTION_B_E = "optionB_e";
    public static final String KEY_OPTION_C_E = "optionC_e";
    public static final String KEY_OPTION_D_E = "optionAD_e";
    public static final String KEY_ANSWER_E = "answer_e";
    public static final String KEY_USER_ANSWER_E = "user_answer_e";
    public static final String KEY_EXPLANATION_E = "explanation_e";
    /**
     * Score values (level reached, correct, wrong, skipped counts) are stored as TEXT, so any
     * arithmetic on them needs parsing by the caller.
     */
    public static final String KEY_LEVEL_COMPLETED = "level_completed";
    public static final String KEY_CORRECT = "correct";
    public static final String KEY_WRONG = "wrong";
    public static final String KEY_SKIP = "skip";
    /**
     * KEY_ROW_ID_L serves both learn_table and my_level_table, because both schemas name their key
     * column row_id_l.
     */
    public static final String KEY_ROW_ID_M = "row_id_m";
    public static final String KEY_ROW_ID_L = "row_id_l";
    public static final String KEY_ROW_ID_A = "row_id_a";

    public static final String KEY_TABLE = "table_name";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_ATTEMPT = "attempt";

    public static final String LEARN_TABLE = "learn_table";

    /**
     * These learn keys hold the same strings as the main question keys, so learn_table rows carry
     * the same column names as quiz_table, apart from the row-id column.
     */
    public static final String KEY_QUESTION_NUMBER_L = "question_no";
    public static final String KEY_QUESTION_L = "question";
    public static final String KEY_OPTION_A_L = "optionA";
    public static final String KEY_OPTION_B_L = "optionB";
    public static final String KEY_OPTION_C_L = "optionC";
    public static final String KEY_OPTION_D_L = "optionAD";
    public static final String KEY_ANSWER_L = "answer";
    public static final String KEY_EXPLANATION_L = "explanation";

    public static final String DATABASE_NAME = "QUIZ";
    /**
     * SQLiteOpenHelper compares this number with the version stored on the device; raising it
     * makes onUpgrade run once on existing installs.
     */
    public static final int DATABASE_VERSION = 5;
    /**
     * Created in open(); close() dereferences it, so close() before open() fails with a
     * NullPointerException.
     */
    private DbHelper helper;
    private final Context myContext;

    /**
     * The single writable handle shared by every read and write method; getCount closes it, so
     * open() must run again before further use.
     */
    private SQLiteDatabase myDatabase;

    /**
     * Each getter assigns a fresh list here before filling it, so a list returned earlier is not
     * altered by a later call, but the field only ever refers to the most recent result.
     */
    ArrayList<HashMap<String, String>> arrayList;

    /**
     * Only keeps the context; no database work happens until open().
     */
    public DB_Helper(Context context)
    {
        this.myContext = context;
    }

    /**
     * Builds the helper and asks for a writable database, which creates or upgrades the schema the
     * first time it runs. It returns this so a caller can chain calls, for example new
     * DB_Helper(ctx).open().
     */
    public DB_Helper open() throws SQLException
    {
        helper = new DbHelper(myContext);
        myDatabase = helper.getWritableDatabase();
        return this;
    }

    /**
     * Closes through the helper, which closes the database it handed out in open().
     */
    public void close()
    {
        helper.close();
    }

    /**
     * Adds one question to quiz_table. Every column is NOT NULL, so a null argument makes
     * SQLiteDatabase.insert fail; insert reports this by returning -1, which is ignored here, so
     * the row is simply not stored.
     */
    public void SaveEntry(String question_no, String question,String optionA, String optionB, String optionC, String optionAD, String answer, String explanation)
    {
       ContentValues cv = new ContentValues();
        cv.put(KEY_QUESTION_NUMBER, question_no);
        cv.put(KEY_QUESTION, question);
        cv.put(KEY_OPTION_A, optionA);
        cv.put(KEY_OPTION_B, optionB);
        cv.put(KEY_OPTION_C, optionC);
        cv.put(KEY_OPTION_D, optionAD);
        cv.put(KEY_ANSWER, answer);
        cv.put(KEY_EXPLANATION, explanation);

        myDatabase.insert(MAIN_TABLE, null, cv);
    }

    /**
     * Same column layout as SaveEntry but targets learn_table, whose row id row_id_l is assigned
     * by AUTOINCREMENT.
     */
    public void SaveLearnEntry(String question_no, String question,String optionA, String optionB, String optionC, String optionAD, String answer, String explanation)
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_QUESTION_NUMBER_L, question_no);
        cv.put(KEY_QUESTION_L, question);
        cv.put(KEY_OPTION_A_L, optionA);
        cv.put(KEY_OPTION_B_L, optionB);
        cv.put(KEY_OPTION_C_L, optionC);
        cv.put(KEY_OPTION_D_L, optionAD);
        cv.put(KEY_ANSWER_L, answer);
        cv.put(KEY_EXPLANATION_L, explanation);

        myDatabase.insert(LEARN_TABLE, null, cv);
    }

    /**
     * Appends a new score row on every call; nothing replaces an earlier row for the same level,
     * so repeated calls build a history.
     */
    public void SaveMyScore(String level, String correct,String wrong, String skip)
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_LEVEL_COMPLETED, level);
        cv.put(KEY_CORRECT, correct);
        cv.put(KEY_WRONG, wrong);
        cv.put(KEY_SKIP, skip);

        myDatabase.insert(MY_SCORE_TABLE, null, cv);
    }

    /**
     * No duplicate check is made, so bookmarking the same question twice stores two rows;
     * deleteEntryInBookmarkTable later removes both together because it matches on question
     * number.
     */
    public void SaveBookmark(String question_no, String question,String optionA, String optionB, String optionC, String optionAD, String answer, String explanation)
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_QUESTION_NUMBER_B, question_no);
        cv.put(KEY_QUESTION_B, question);
        cv.put(KEY_OPTION_A_B, optionA);
        cv.put(KEY_OPTION_B_B, optionB);
        cv.put(KEY_OPTION_C_B, optionC);
        cv.put(KEY_OPTION_D_B, optionAD);
        cv.put(KEY_ANSWER_B, answer);
        cv.put(KEY_EXPLANATION_B, explanation);

        myDatabase.insert(BOOKMARK_TABLE, null, cv);
    }

    /**
     * Appends a level/attempt pair as text; like the score table, earlier rows for the same level
     * are kept.
     */
    public void SaveAttempt(String level, String attempt)
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_LEVEL, level);
        cv.put(KEY_ATTEMPT, attempt);

        myDatabase.insert(MY_ATTEMPT_TABLE, null, cv);
    }
    /**
     * Records which table name belongs to a level; getLevelTable returns these pairs with the name
     * under the key "table".
     */
    public void SaveLevelTable(String level, String table)
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_LEVEL, level);
        cv.put(KEY_TABLE, table);

        myDatabase.insert(MY_LEVEL_TABLE, null, cv);
    }

    /**
     * Stores a question together with the answer the user chose, for the review screen read back
     * by getExplanation; deleteTable clears these rows.
     */
    public void SaveExplanation(String question_no, String question,String optionA, String optionB, String optionC, String optionAD, String answer, String user_answer, String explanation)
    {
        ContentValues cv = new ContentValues();
        cv.put(KEY_QUESTION_NUMBER_E, question_no);
        cv.put(KEY_QUESTION_E, question);
        cv.put(KEY_OPTION_A_E, optionA);
        cv.put(KEY_OPTION_B_E, optionB);
        cv.put(KEY_OPTION_C_E, optionC);
        cv.put(KEY_OPTION_D_E, optionAD);
        cv.put(KEY_ANSWER_E, answer);
        cv.put(KEY_USER_ANSWER_E, user_answer);
        cv.put(KEY_EXPLANATION_E, explanation);


        myDatabase.insert(EXPLANATION_TABLE, null, cv);
    }

    /**
     * Removes every row but keeps the table, so SaveExplanation can be called right after without
     * recreating it.
     */
    public void deleteTable() throws SQLException
    {
        myDatabase.delete(EXPLANATION_TABLE, null, null);
    }

    /**
     * Reads every row of the named question table into maps, presenting the four options in one of
     * four fixed orders chosen at random per row. The table must have quiz_table's columns,
     * including row_id, so quiz_table or a table made by saveTable fits; learn_table does not,
     * because its key column is row_id_l.
     */
    public ArrayList<HashMap<String, String>> getData(String table){
        arrayList = new ArrayList<>();

        String[] columns=new String[] { KEY_ROW_ID, KEY_QUESTION_NUMBER, KEY_QUESTION, KEY_OPTION_A, KEY_OPTION_B, KEY_OPTION_C, KEY_OPTION_D,KEY_ANSWER, KEY_EXPLANATION };

        // No selection, grouping or ordering arguments are given, so the cursor holds all rows in
        // SQLite's natural order.
        Cursor c = myDatabase.query(table, columns, null, null, null, null, null);

        int index_rowIdD;
        int index_questionNumber;
        int index_questionD;
        int index_optionAD;
        int index_OptionBD;
        int index_optionCD;
        int index_optionADD;
        int index_correctAnswerD;
        int index_explanationD;

        // Column positions are looked up once, before the loop, and reused for every row.
        index_rowIdD=c.getColumnIndex(KEY_ROW_ID);
        index_questionNumber=c.getColumnIndex(KEY_QUESTION_NUMBER);
        index_questionD=c.getColumnIndex(KEY_QUESTION);
        index_optionAD=c.getColumnIndex(KEY_OPTION_A);
        index_OptionBD=c.getColumnIndex(KEY_OPTION_B);
        index_optionCD=c.getColumnIndex(KEY_OPTION_C);
        index_optionADD=c.getColumnIndex(KEY_OPTION_D);
        index_correctAnswerD=c.getColumnIndex(KEY_ANSWER);
        index_explanationD=c.getColumnIndex(KEY_EXPLANATION);

        // On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast is
        // already true, the loop body never runs and an empty list is returned.
        c.moveToFirst();

        while (c.isAfterLast() == false) {
            String ROWID = c.getString(index_rowIdD);
            String QUESTION_NUMBER = c.getString(index_questionNumber);
            String QUESTION = c.getString(index_questionD);
            String OPTION_A = c.getString(index_optionAD);
            String OPTION_B = c.getString(index_OptionBD);
            String OPTION_C = c.getString(index_optionCD);
            String OPTION_AD = c.getString(index_optionADD);
            String ANSWER = c.getString(index_correctAnswerD);
            String EXPLANATION = c.getString(index_explanationD);

            try{
                // The map keys are fixed plain names rather than the column constants, so callers
                // read "optionD" even though the column is optionAD.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("row_id", ROWID);
                map.put("question_no", QUESTION_NUMBER);
                map.put("question",QUESTION);


                // pick one of four fixed option orders at random
                int r = new Random().nextInt(4 - 1 + 1) + 1;
                // nextInt(4 - 1 + 1) + 1 is nextInt(4) + 1, giving 1 to 4. With r = 1 the stored
                // options C, AD, A and B land under optionA, optionB, optionC and optionD. Each
                // branch places all four stored options exactly once, and a new Random is made for
                // each row, so two rows can get different orders.
                if (r ==1){
                    map.put("optionA", OPTION_C);
                    map.put("optionB", OPTION_AD);
                    map.put("optionC", OPTION_A);
                    map.put("optionD", OPTION_B);

                    // Answer and explanation are copied as stored in every branch; only the keys
                    // holding the four options change with r.
                    map.put("answer", ANSWER);
                    map.put("explanation", EXPLANATION);
                }else if (r ==2){
                    map.put("optionA", OPTION_B);
                    map.put("optionB", OPTION_A);
                    map.put("optionC", OPTION_AD);
                    map.put("optionD", OPTION_C);

                    map.put("answer", ANSWER);
                    map.put("explanation", EXPLANATION);
                }else if (r ==3){
                    map.put("optionA", OPTION_C);
                    map.put("optionB", OPTION_B);
                    map.put("optionC", OPTION_AD);
                    map.put("optionD", OPTION_A);

                    map.put("answer", ANSWER);
                    map.put("explanation", EXPLANATION);
                }else if (r ==4){
                    map.put("optionA", OPTION_AD);
                    map.put("optionB", OPTION_A);
                    map.put("optionC", OPTION_B);
                    map.put("optionD", OPTION_C);

                    map.put("answer", ANSWER);
                    map.put("explanation", EXPLANATION);
                }


                arrayList.add(map);
            }catch (NullPointerException e){
                Log.d("Exception", "DB Helper");

            }
            // Advancing sits outside the try block so a skipped row cannot stall the loop.
            c.moveToNext();
        }

        // The cursor is closed before returning; the maps hold their own strings, so the list
        // stays usable afterwards.
        c.close();
        return arrayList;
    }

    /**
     * Reads all bookmarks in stored order with no option shuffling, mapping the _b columns to the
     * same plain keys that getData uses.
     */
    public ArrayList<HashMap<String, String>> getBookmark(){
        arrayList = new ArrayList<>();

        String[] columns=new String[] { KEY_ROW_ID_B, KEY_QUESTION_NUMBER_B, KEY_QUESTION_B, KEY_OPTION_A_B, KEY_OPTION_B_B, KEY_OPTION_C_B, KEY_OPTION_D_B,KEY_ANSWER_B, KEY_EXPLANATION_B };

        Cursor c = myDatabase.query(BOOKMARK_TABLE, columns, null, null, null, null, null);

        int index_rowIdB;
        int index_questionNumberB;
        int index_questionB;
        int index_optionAB;
        int index_OptionBB;
        int index_optionCB;
        int index_optionADB;
        int index_correctAnswerB;
        int index_explanationB;

        index_rowIdB=c.getColumnIndex(KEY_ROW_ID_B);
        index_questionNumberB=c.getColumnIndex(KEY_QUESTION_NUMBER_B);
        index_questionB=c.getColumnIndex(KEY_QUESTION_B);
        index_optionAB=c.getColumnIndex(KEY_OPTION_A_B);
        index_OptionBB=c.getColumnIndex(KEY_OPTION_B_B);
        index_optionCB=c.getColumnIndex(KEY_OPTION_C_B);
        index_optionADB=c.getColumnIndex(KEY_OPTION_D_B);
        index_correctAnswerB=c.getColumnIndex(KEY_ANSWER_B);
        index_explanationB=c.getColumnIndex(KEY_EXPLANATION_B);

        c.moveToFirst();


        while (c.isAfterLast() == false) {
            String ROWID = c.getString(index_rowIdB);
            String QUESTION_NUMBER = c.getString(index_questionNumberB);
            String QUESTION = c.getString(index_questionB);
            String OPTION_A = c.getString(index_optionAB);
            String OPTION_B = c.getString(index_OptionBB);
            String OPTION_C = c.getString(index_optionCB);
            String OPTION_AD = c.getString(index_optionADB);
            String ANSWER = c.getString(index_correctAnswerB);
            String EXPLANATION = c.getString(index_explanationB);


            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("row_id", ROWID);
                map.put("question_no", QUESTION_NUMBER);
                map.put("question",QUESTION);
                map.put("optionA", OPTION_A);
                map.put("optionB", OPTION_B);
                map.put("optionC", OPTION_C);
                map.put("optionD", OPTION_AD);
                map.put("answer", ANSWER);
                map.put("explanation", EXPLANATION);

                arrayList.add(map);
            }catch (NullPointerException e){
                Log.d("Exception", "DB Helper");

            }
            c.moveToNext();
        }

        c.close();
        return arrayList;
    }

    /**
     * Returns the review rows in insertion order; it is the only getter whose maps include
     * "user_answer".
     */
    public ArrayList<HashMap<String, String>> getExplanation(){
        arrayList = new ArrayList<>();

        String[] columns=new String[] { KEY_ROW_ID_E, KEY_QUESTION_NUMBER_E, KEY_QUESTION_E, KEY_OPTION_A_E, KEY_OPTION_B_E, KEY_OPTION_C_E, KEY_OPTION_D_E,KEY_ANSWER_E,KEY_USER_ANSWER_E, KEY_EXPLANATION_E };

        Cursor c = myDatabase.query(EXPLANATION_TABLE, columns, null, null, null, null, null);

        int index_rowIdE;
        int index_questionNumberE;
        int index_questionE;
        int index_optionAE;
        int index_OptionBE;
        int index_optionCE;
        int index_optionADE;
        int index_correctAnswerE;
        int index_userAnswerE;
        int index_explanationE;

        index_rowIdE=c.getColumnIndex(KEY_ROW_ID_E);
        index_questionNumberE=c.getColumnIndex(KEY_QUESTION_NUMBER_E);
        index_questionE=c.getColumnIndex(KEY_QUESTION_E);
        index_optionAE=c.getColumnIndex(KEY_OPTION_A_E);
        index_OptionBE=c.getColumnIndex(KEY_OPTION_B_E);
        index_optionCE=c.getColumnIndex(KEY_OPTION_C_E);
        index_optionADE=c.getColumnIndex(KEY_OPTION_D_E);
        index_correctAnswerE=c.getColumnIndex(KEY_ANSWER_E);
        index_userAnswerE=c.getColumnIndex(KEY_USER_ANSWER_E);
        index_explanationE=c.getColumnIndex(KEY_EXPLANATION_E);

        c.moveToFirst();


        while (c.isAfterLast() == false) {
            String ROWID = c.getString(index_rowIdE);
            String QUESTION_NUMBER = c.getString(index_questionNumberE);
            String QUESTION = c.getString(index_questionE);
            String OPTION_A = c.getString(index_optionAE);
            String OPTION_B = c.getString(index_OptionBE);
            String OPTION_C = c.getString(index_optionCE);
            String OPTION_AD = c.getString(index_optionADE);
            String ANSWER = c.getString(index_correctAnswerE);
            String USER_ANSWER = c.getString(index_userAnswerE);
            String EXPLANATION = c.getString(index_explanationE);

            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("row_id", ROWID);
                map.put("question_no", QUESTION_NUMBER);
                map.put("question",QUESTION);
                map.put("optionA", OPTION_A);
                map.put("optionB", OPTION_B);
                map.put("optionC", OPTION_C);
                map.put("optionD", OPTION_AD);
                map.put("answer", ANSWER);
                map.put("user_answer", USER_ANSWER);
                map.put("explanation", EXPLANATION);

                arrayList.add(map);
            }catch (NullPointerException e){
                Log.d("Exception", "DB Helper");

            }
            c.moveToNext();
        }

        c.close();
        return arrayList;
    }

    /**
     * Reads a table with learn_table's layout, keyed by row_id_l, so learn_table or a copy made by
     * saveLearnTable fits. Options keep their stored order.
     */
    public ArrayList<HashMap<String, String>> getLearnTable(String table){
        arrayList = new ArrayList<>();

        String[] columns=new String[] { KEY_ROW_ID_L, KEY_QUESTION_NUMBER_L, KEY_QUESTION_L, KEY_OPTION_A_L, KEY_OPTION_B_L, KEY_OPTION_C_L, KEY_OPTION_D_L,KEY_ANSWER_L, KEY_EXPLANATION_L };

        Cursor c = myDatabase.query(table, columns, null, null, null, null, null);

        int index_rowIdL;
        int index_questionNumberL;
        int index_questionL;
        int index_optionAL;
        int index_OptionBL;
        int index_optionCL;
        int index_optionADL;
        int index_correctAnswerL;
        int index_explanationL;

        index_rowIdL=c.getColumnIndex(KEY_ROW_ID_L);
        index_questionNumberL=c.getColumnIndex(KEY_QUESTION_NUMBER_L);
        index_questionL=c.getColumnIndex(KEY_QUESTION_L);
        index_optionAL=c.getColumnIndex(KEY_OPTION_A_L);
        index_OptionBL=c.getColumnIndex(KEY_OPTION_B_L);
        index_optionCL=c.getColumnIndex(KEY_OPTION_C_L);
        index_optionADL=c.getColumnIndex(KEY_OPTION_D_L);
        index_correctAnswerL=c.getColumnIndex(KEY_ANSWER_L);
        index_explanationL=c.getColumnIndex(KEY_EXPLANATION_L);

        c.moveToFirst();


        while (c.isAfterLast() == false) {
            String ROWID = c.getString(index_rowIdL);
            String QUESTION_NUMBER = c.getString(index_questionNumberL);
            String QUESTION = c.getString(index_questionL);
            String OPTION_A = c.getString(index_optionAL);
            String OPTION_B = c.getString(index_OptionBL);
            String OPTION_C = c.getString(index_optionCL);
            String OPTION_AD = c.getString(index_optionADL);
            String ANSWER = c.getString(index_correctAnswerL);
            String EXPLANATION = c.getString(index_explanationL);

            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("row_id", ROWID);
                map.put("question_no", QUESTION_NUMBER);
                map.put("question",QUESTION);
                map.put("optionA", OPTION_A);
                map.put("optionB", OPTION_B);
                map.put("optionC", OPTION_C);
                map.put("optionD", OPTION_AD);
                map.put("answer", ANSWER);
                map.put("explanation", EXPLANATION);

                arrayList.add(map);
            }catch (NullPointerException e){
                Log.d("Exception", "DB Helper");

            }
            c.moveToNext();
        }

        c.close();
        return arrayList;
    }

    /**
     * Deletes every bookmark whose question_no_b equals the argument, passed as a bound parameter,
     * so duplicates of that question go together; no match deletes nothing.
     */
    public void deleteEntryInBookmarkTable(String question_no) throws SQLException
    {
        String where = KEY_QUESTION_NUMBER_B + "=?";
        myDatabase.delete(BOOKMARK_TABLE, where, new String[] { question_no });
    }

    /**
     * Lists all score rows in stored order; the level is read from level_completed but returned
     * under the key "level".
     */
    public ArrayList<HashMap<String, String>> getMyScore(){
        arrayList = new ArrayList<>();

        String[] columns=new String[] { KEY_ROW_ID_M,KEY_LEVEL_COMPLETED, KEY_CORRECT, KEY_WRONG, KEY_SKIP };

        Cursor c = myDatabase.query(MY_SCORE_TABLE, columns, null, null, null, null, null);

        int index_rowIdM;
        int index_levelM;
        int index_correctM;
        int index_wrongM;
        int index_skipM;

        index_rowIdM=c.getColumnIndex(KEY_ROW_ID_M);
        index_levelM=c.getColumnIndex(KEY_LEVEL_COMPLETED);
        index_correctM=c.getColumnIndex(KEY_CORRECT);
        index_wrongM=c.getColumnIndex(KEY_WRONG);
        index_skipM=c.getColumnIndex(KEY_SKIP);

        c.moveToFirst();


        while (c.isAfterLast() == false) {
            String ROWID = c.getString(index_rowIdM);
            String LEVEL = c.getString(index_levelM);
            String CORRECT = c.getString(index_correctM);
            String WRONG = c.getString(index_wrongM);
            String SKIP = c.getString(index_skipM);

            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("row_id", ROWID);
                map.put("level", LEVEL);
                map.put("correct",CORRECT);
                map.put("wrong", WRONG);
                map.put("skip", SKIP);

                arrayList.add(map);
            }catch (NullPointerException e){
                Log.d("Exception", "DB Helper");

            }
            c.moveToNext();
        }

        c.close();
        return arrayList;
    }
    /**
     * Lists every level/attempt row, including several rows for the same level if SaveAttempt was
     * called more than once.
     */
    public ArrayList<HashMap<String, String>> getMyAttempt(){
        arrayList = new ArrayList<>();

        String[] columns=new String[] { KEY_ROW_ID_A,KEY_LEVEL, KEY_ATTEMPT};

        Cursor c = myDatabase.query(MY_ATTEMPT_TABLE, columns, null, null, null, null, null);

        int index_rowIdA;
        int index_levelA;
        int index_attemptA;


        index_rowIdA=c.getColumnIndex(KEY_ROW_ID_A);
        index_levelA=c.getColumnIndex(KEY_LEVEL);
        index_attemptA=c.getColumnIndex(KEY_ATTEMPT);


        c.moveToFirst();


        while (c.isAfterLast() == false) {
            String ROWID = c.getString(index_rowIdA);
            String LEVEL = c.getString(index_levelA);
            String ATTEMPT = c.getString(index_attemptA);

            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("row_id", ROWID);
                map.put("level", LEVEL);
                map.put("attempt",ATTEMPT);

                arrayList.add(map);
            }catch (NullPointerException e){
                Log.d("Exception", "DB Helper");

            }
            c.moveToNext();
        }

        c.close();
        return arrayList;
    }
    /**
     * Returns every saved level-to-table pair; the column table_name is exposed as "table".
     */
    public ArrayList<HashMap<String, String>> getLevelTable(){
        arrayList = new ArrayList<>();

        String[] columns=new String[] { KEY_ROW_ID_L,KEY_LEVEL, KEY_TABLE};

        Cursor c = myDatabase.query(MY_LEVEL_TABLE, columns, null, null, null, null, null);

        int index_rowIdL;
        int index_levelL;
        int index_tableL;


        index_rowIdL=c.getColumnIndex(KEY_ROW_ID_L);
        index_levelL=c.getColumnIndex(KEY_LEVEL);
        index_tableL=c.getColumnIndex(KEY_TABLE);


        c.moveToFirst();


        while (c.isAfterLast() == false) {
            String ROWID = c.getString(index_rowIdL);
            String LEVEL = c.getString(index_levelL);
            String TABLE = c.getString(index_tableL);

            try{
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("row_id", ROWID);
                map.put("level", LEVEL);
                // The map key differs from the column name table_name, so callers must read
                // "table".
                map.put("table", TABLE);

                arrayList.add(map);
            }catch (NullPointerException e){
                Log.d("Exception", "DB Helper");

            }
            c.moveToNext();
        }

        c.close();
        return arrayList;
    }

    /**
     * Replaces the named table with a snapshot of quiz_table. The name is placed straight into the
     * SQL text, so it must be a valid SQLite identifier. Any older table of that name is dropped
     * first, which is why CREATE TABLE needs no IF NOT EXISTS.
     */
    public void saveTable(String table){
        myDatabase.execSQL("DROP TABLE IF EXISTS " +table);
        myDatabase.execSQL("CREATE TABLE " + table + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, question_no TEXT NOT NULL, question TEXT NOT NULL, optionA TEXT NOT NULL, optionB TEXT NOT NULL, optionC TEXT NOT NULL, optionAD TEXT NOT NULL, answer TEXT NOT NULL, explanation TEXT NOT NULL);");
        // SELECT * copies columns by position, which works because the new table repeats
        // quiz_table's column order; row_id values are copied as they are, not renumbered.
        myDatabase.execSQL("INSERT INTO " + table + " SELECT * FROM quiz_table");
    }

    /**
     * Same snapshot steps as saveTable but from learn_table, keeping its row_id_l key so
     * getLearnTable can read the copy.
     */
    public void saveLearnTable(String table){
        myDatabase.execSQL("DROP TABLE IF EXISTS " +table);
        myDatabase.execSQL("CREATE TABLE " + table + " (row_id_l INTEGER PRIMARY KEY AUTOINCREMENT, question_no TEXT NOT NULL, question TEXT NOT NULL, optionA TEXT NOT NULL, optionB TEXT NOT NULL, optionC TEXT NOT NULL, optionAD TEXT NOT NULL, answer TEXT NOT NULL, explanation TEXT NOT NULL);");
        myDatabase.execSQL("INSERT INTO " + table + " SELECT * FROM learn_table");
    }
    /**
     * Empties learn_table without dropping it, so SaveLearnEntry can refill it at once.
     */
    public void deleteLearnTable() throws SQLException
    {
        myDatabase.execSQL("delete from learn_table");
    }

    /**
     * Clears all questions from quiz_table but leaves tables copied from it by saveTable
     * untouched.
     */
    public void deleteAllEntry() throws SQLException
    {
        myDatabase.execSQL("delete from quiz_table");
    }

    /**
     * Returns the number of rows in the named table by DatabaseUtils.queryNumEntries, a COUNT over
     * the whole table.
     */
    public long getCount(String table)
    {
        long count = DatabaseUtils.queryNumEntries(myDatabase, table);
        // The shared handle is closed after counting, so any later read or write on this instance
        // needs open() to be called again.
        myDatabase.close();
        return count;
    }

    /**
     * Deletes all rows of any named table but keeps its schema; the name is passed as given.
     */
    public void deleteAllTable(String table) throws SQLException
    {
        myDatabase.delete(table, null, null);
    }

    /**
     * Owns the schema: it creates all seven tables on first open and rebuilds the three question
     * tables when DATABASE_VERSION rises.
     */
    private static class DbHelper extends SQLiteOpenHelper
    {
        public DbHelper(Context context)
        {
            // No cursor factory is passed, so cursors are the platform default.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        /**
         * Runs only when the database file does not yet exist, or again when onUpgrade calls it.
         */
        @Override
        public void onCreate(SQLiteDatabase db)
        {

            // quiz_table and learn_table share column names apart from the key column, which is
            // row_id here and row_id_l in learn_table.
            db.execSQL("CREATE TABLE quiz_table (row_id INTEGER PRIMARY KEY AUTOINCREMENT, question_no TEXT NOT NULL, question TEXT NOT NULL, optionA TEXT NOT NULL, optionB TEXT NOT NULL, optionC TEXT NOT NULL, optionAD TEXT NOT NULL, answer TEXT NOT NULL, explanation TEXT NOT NULL);");
            db.execSQL("CREATE TABLE learn_table (row_id_l INTEGER PRIMARY KEY AUTOINCREMENT, question_no TEXT NOT NULL, question TEXT NOT NULL, optionA TEXT NOT NULL, optionB TEXT NOT NULL, optionC TEXT NOT NULL, optionAD TEXT NOT NULL, answer TEXT NOT NULL, explanation TEXT NOT NULL);");
            // The four user-data tables use IF NOT EXISTS because onUpgrade keeps them; without
            // it, calling onCreate from onUpgrade would fail on the first one that already exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmark_table (row_id_b INTEGER PRIMARY KEY AUTOINCREMENT, question_no_b TEXT NOT NULL, question_b TEXT NOT NULL, optionA_b TEXT NOT NULL, optionB_b TEXT NOT NULL, optionC_b TEXT NOT NULL, optionAD_b TEXT NOT NULL, answer_b TEXT NOT NULL, explanation_b TEXT NOT NULL);");
            db.execSQL("CREATE TABLE IF NOT EXISTS my_score_table (row_id_m INTEGER PRIMARY KEY AUTOINCREMENT, level_completed TEXT NOT NULL, correct TEXT NOT NULL, wrong TEXT NOT NULL, skip TEXT NOT NULL);");
            db.execSQL("CREATE TABLE IF NOT EXISTS my_attempt_table (row_id_a INTEGER PRIMARY KEY AUTOINCREMENT, level TEXT NOT NULL, attempt TEXT NOT NULL);");
            db.execSQL("CREATE TABLE IF NOT EXISTS my_level_table (row_id_l INTEGER PRIMARY KEY AUTOINCREMENT, level TEXT NOT NULL, table_name TEXT NOT NULL);");
            db.execSQL("CREATE TABLE explanation_table (row_id_e INTEGER PRIMARY KEY AUTOINCREMENT, question_no_e TEXT NOT NULL, question_e TEXT NOT NULL, optionA_e TEXT NOT NULL, optionB_e TEXT NOT NULL, optionC_e TEXT NOT NULL, optionAD_e TEXT NOT NULL, answer_e TEXT NOT NULL, user_answer_e TEXT NOT NULL, explanation_e TEXT NOT NULL);");



        }

        /**
         * Drops only the question, learning and review tables. onCreate then recreates them empty
         * and skips bookmarks, scores, attempts and level rows, which survive the upgrade. Tables
         * made by saveTable or saveLearnTable are not dropped here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS " + MAIN_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + LEARN_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + EXPLANATION_TABLE);
            // The dropped tables must be gone before this runs, because their CREATE TABLE
            // statements have no IF NOT EXISTS and would fail on an existing table.
            onCreate(db);
        }
    }

}

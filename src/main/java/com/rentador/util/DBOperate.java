/*
 * Wraps one SQLite database with a login lookup and, for tables of lawyers, law offices,
 * administration, notary, appraisal, rescue and medical entries, wipe-all deletes, single-row
 * inserts and keyword searches. The constructor picks the helper, and every method opens its
 * database through it into the shared db field. Delete, insert and login close the database in a
 * finally block; searches leave it open and return a live Cursor for the caller to read and close.
 * Keywords are wrapped as %keyword% and bound as arguments, not spliced into the SQL.
 */
package com.rentador.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentador.bean.Appraisal;
import com.rentador.bean.Lawyer;
import com.rentador.bean.LawyerOffice;
import com.rentador.bean.Medical;
import com.rentador.bean.Notarial;
import com.rentador.bean.Rescue;

import java.util.Arrays;

public class DBOperate {
	/** The database this instance works on: the app's own, or an export file. */
	private SQLiteOpenHelper dbop;
	/**
	 * Static, so it holds the helper from the most recent file-based construction and is shared by
	 * every DBOperate instance; the app-database constructor leaves it as it was.
	 */
	static DBExportHelper dbExport;
	/**
	 * Reassigned by every method; after a search it still refers to the open database behind the
	 * returned Cursor.
	 */
	private SQLiteDatabase db;

	/**
	 * Uses the app's own database file through DbOpenHelper; nothing is opened until the first
	 * method asks the helper for a database.
	 */
	public DBOperate(Context mCONTEXT) {
		dbop = new DbOpenHelper(mCONTEXT);
	}

	/**
	 * Targets the database in dbFile; the same helper is stored in the static dbExport and used
	 * for every query of this instance.
	 */
	public DBOperate(Context mCONTEXT, String dbFile) {
		dbExport = new DBExportHelper(mCONTEXT, dbFile);
		dbop = dbExport;
	}

	/**
	 * Matches a user by exact name and password and returns the web_user_id column of the first
	 * matching row. Returns 0 when no row matches or the query throws, so 0 means either no match
	 * or an error.
	 */
	public int Login(String userName, String Pass) {
		int webUserId = 0;

		db = dbop.getReadableDatabase();
		String sql = "select * from t_user where userName=?"
				+ " and userpwd=?";
		try {
			Cursor c = db.rawQuery(sql, new String[] { userName, Pass });
			// Only the first matching row counts; any further rows with the same credentials are
			// ignored.
			if (c.moveToNext()) {
				webUserId = c.getInt(c.getColumnIndex("web_user_id"));
			}
			c.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
		return webUserId;

	}

	/**
	 * Removes every row of TB_lawyer. Returns false if execSQL throws and true otherwise; the
	 * finally block still closes the database on the false path.
	 */
	public boolean deleteLawyer() {
		db = dbop.getReadableDatabase();
		try {
			String sql = "delete  from TB_lawyer ";
			db.execSQL(sql);
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Inserts one new row rather than changing an existing one, so two calls with the same lawyer
	 * add two rows unless a table constraint rejects the second, in which case false is returned.
	 */
	public boolean updateLawyer(Lawyer lawyer) {
		db = dbop.getReadableDatabase();
		try {
			String sql = "insert into TB_lawyer (lawyer_id,lawyer_name,office_name,lawyer_regional,lawyerSex,lawyer_phone,lawyer_professional) values "
					+ "(?,?,?,?,?,?,?) ";
			// Each value goes through String.valueOf, so a getter returning a null object is
			// stored as the text "null"; the array order must match the seven column names above.
			db.execSQL(sql, new String[] {
					String.valueOf(lawyer.getId()),
					String.valueOf(lawyer.getLawyer_name()),
					String.valueOf(lawyer.getOfficeName()),
					String.valueOf(lawyer.getRegional()),
					String.valueOf(lawyer.getLawyer_sex()),
					String.valueOf(lawyer.getLawyer_phone()),
					String.valueOf(lawyer.getLawyer_professional()) });
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Returns rows whose lawyer_regional contains regional and, when key_word is non-empty, whose
	 * name, office, sex, phone or professional field also contains key_word. key_word must not be
	 * null, since its length is read first.
	 */
	public Cursor selectLawyer(String key_word, String regional) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "lawyer_id", "lawyer_name", "office_name",
				"lawyer_regional", "lawyerSex", "lawyer_phone",
				"lawyer_professional" };
		Cursor mcursor;
		if (key_word.length() > 0) {
			String pattern = "%" + key_word + "%";
			// The parenthesised subquery is passed as the table name, giving SELECT columns FROM
			// (subquery) WHERE lawyer_regional LIKE ?; the five keyword arguments come first
			// because their placeholders precede the regional one. Example: key_word "Wang",
			// regional "East" binds %Wang% five times, then %East%.
			mcursor = db
					.query("(select * from TB_lawyer where "
							+ "lawyer_name like ?"
							+ " or office_name like ?"
							+ " or lawyerSex like ?"
							+ " or lawyer_phone like ?"
							+ " or lawyer_professional like ?"
							+ ")", columns, " lawyer_regional like ?",
							new String[] { pattern, pattern, pattern, pattern,
									pattern, "%" + regional + "%" },
							null, null, null);

		} else {
			// With an empty keyword only the regional filter applies; an empty regional gives %%,
			// which matches every row with a non-null lawyer_regional.
			mcursor = db.query("TB_lawyer", columns, " lawyer_regional like ?",
					new String[] { "%" + regional + "%" }, null, null, null);
		}
		return mcursor;
	}

	/**
	 * Same contract as deleteLawyer, for TB_lawyer_office.
	 */
	public boolean deleteLawyerOffice() {
		db = dbop.getReadableDatabase();
		try {
			String sql = "delete  from TB_lawyer_office ";
			db.execSQL(sql);
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Inserts a new office row, not an update; values are stringified as in updateLawyer.
	 */
	public boolean updateLawyerOffice(LawyerOffice lawyerOffice) {
		db = dbop.getReadableDatabase();
		try {
			String sql = "insert into TB_lawyer_office (office_id,office_address,remarks,office_name,office_regional,office_phone,office_user) values "
					+ "(?,?,?,?,?,?,?) ";
			db.execSQL(sql, new String[] {
					String.valueOf(lawyerOffice.getId()),
					String.valueOf(lawyerOffice.getOfficeAddress()),
					String.valueOf(lawyerOffice.getRemarks()),
					String.valueOf(lawyerOffice.getOfficeName()),
					String.valueOf(lawyerOffice.getRegional()),
					String.valueOf(lawyerOffice.getOfficePhone()),
					String.valueOf(lawyerOffice.getOfficeUser()) });
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Works like selectLawyer on TB_lawyer_office: keyword over address, remarks, name, phone and
	 * user, plus a containment filter on office_regional.
	 */
	public Cursor selectLawyerOffice(String key_word,String company_regional) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "office_id", "office_address", "remarks",
				"office_name", "office_regional", "office_phone","office_user" };
		Cursor mcursor;
		if (key_word.length() > 0) {
			String pattern = "%" + key_word + "%";
			mcursor = db.query("(select * from TB_lawyer_office where "
					+ "office_address like ? "
					+ " or remarks like ? "
					+ " or office_name like ?"
					+ " or  office_phone like ?"
					+ " or office_user like ?"
					+ ")", columns, "office_regional like ?",
					new String[] { pattern, pattern, pattern, pattern, pattern,
							"%" + company_regional + "%" }, null, null, null);
		} else {
			mcursor = db.query("TB_lawyer_office", columns,
					" office_regional like ?",
					new String[] { "%" + company_regional + "%" }, null, null,
					null);
		}
		return mcursor;
	}


	/**
	 * Same contract as deleteLawyer, for TB_administration.
	 */
	public boolean deleteAdministration() {
		db = dbop.getReadableDatabase();
		try {
			String sql = "delete  from TB_administration ";
			db.execSQL(sql);
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Matches rows where any of the four listed columns contains key_word, with no regional
	 * filter; the count given to likeArgs must equal the number of placeholders in the OR chain.
	 */
	public Cursor selectAdministration(String key_word) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "administration_id",
				"administration_address", "remarks", "administration_name",
				"administration_phone" };
		Cursor mcursor = db.query("TB_administration", columns,
				"administration_address like ? "
						+ " or remarks like ?"
						+ " or administration_name like ?"
						+ " or administration_phone like ?",
				likeArgs(key_word, 4), null, null, null);
		return mcursor;
	}


	/**
	 * Same contract as deleteLawyer, for TB_notarial.
	 */
	public boolean deleteNotarial() {
		db = dbop.getReadableDatabase();
		try {
			String sql = "delete  from TB_notarial ";
			db.execSQL(sql);
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Inserts a new notary row with eight values ordered to match the column list.
	 */
	public boolean updateNotarial(Notarial notarial) {
		db = dbop.getReadableDatabase();
		try {
			String sql = "insert into TB_notarial (notarial_id,notarial_address,remarks,notarial_name,notarial_regional,notarial_phone,notarization_names,ywfw) values "
					+ "(?,?,?,?,?,?,?,?) ";
			db.execSQL(sql, new String[] {
					String.valueOf(notarial.getId()),
					String.valueOf(notarial.getNotarialAddress()),
					String.valueOf(notarial.getRemarks()),
					String.valueOf(notarial.getNotarialName()),
					String.valueOf(notarial.getRegional()),
					String.valueOf(notarial.getNotarialPhone()),
					String.valueOf(notarial.getNotarizationNames()),
					String.valueOf(notarial.getYwfw()) });
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Searches seven TB_notarial columns, notarial_regional included, with one %key_word% argument
	 * per placeholder.
	 */
	public Cursor selectNotarial(String key_word) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "notarial_id", "notarial_address",
				"remarks", "notarial_name", "notarial_regional",
				"notarial_phone", "ywfw", "notarization_names" };
		Cursor mcursor = db.query("TB_notarial", columns,
				"notarial_address like ? "
						+ " or remarks like ?"
						+ " or notarial_name like ?"
						+ " or notarial_regional like ?"
						+ " or notarial_phone like ?"
						+ " or ywfw like ?"
						+ " or notarization_names like ?",
				likeArgs(key_word, 7), null, null, null);
		return mcursor;
	}


	/**
	 * Same contract as deleteLawyer, for TB_appraisal.
	 */
	public boolean deleteAppraisal() {
		db = dbop.getReadableDatabase();
		try {
			String sql = "delete  from TB_appraisal ";
			db.execSQL(sql);
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Inserts a new appraisal row; seven values in column-list order.
	 */
	public boolean updateAppraisal(Appraisal appraisal) {
		db = dbop.getReadableDatabase();
		try {
			String sql = "insert into TB_appraisal (appraisal_id,appraisal_address,remarks,appraisal_name,appraisal_regional,appraisal_phone,ywfw) values "
					+ "(?,?,?,?,?,?,?) ";
			db.execSQL(sql, new String[] {
					String.valueOf(appraisal.getId()),
					String.valueOf(appraisal.getAppraisalAddress()),
					String.valueOf(appraisal.getRemarks()),
					String.valueOf(appraisal.getAppraisalName()),
					String.valueOf(appraisal.getRegional()),
					String.valueOf(appraisal.getAppraisalPhone()),
					String.valueOf(appraisal.getYwfw()) });
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Searches six TB_appraisal columns, the regional one included, with no separate regional
	 * filter.
	 */
	public Cursor selectAppraisal(String key_word) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "appraisal_id", "appraisal_address",
				"remarks", "appraisal_name", "appraisal_regional",
				"appraisal_phone", "ywfw" };
		Cursor mcursor = db.query("TB_appraisal", columns,
				"appraisal_address like ? "
						+ " or remarks like ?"
						+ " or appraisal_name like ?"
						+ " or appraisal_regional like ?"
						+ " or appraisal_phone like ?"
						+ " or ywfw like ?", likeArgs(key_word, 6), null,
				null, null);
		return mcursor;
	}


	/**
	 * Same contract as deleteLawyer, for TB_rescue.
	 */
	public boolean deleteRescue() {
		db = dbop.getReadableDatabase();
		try {
			String sql = "delete from TB_rescue";
			db.execSQL(sql);
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Inserts a new rescue row with five values; no regional value is written here.
	 */
	public boolean updateRescue(Rescue rescue) {
		db = dbop.getReadableDatabase();
		try {
			String sql = "insert into TB_rescue (rescue_id,rescue_address,remarks,rescue_name,rescue_phone) values "
					+ "(?,?,?,?,?) ";
			db.execSQL(sql, new String[] {
					String.valueOf(rescue.getId()),
					String.valueOf(rescue.getRescueAddress()),
					String.valueOf(rescue.getRemarks()),
					String.valueOf(rescue.getRescueName()),
					String.valueOf(rescue.getRescuePhone()) });
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Searches five TB_rescue columns with one %key_word% argument each.
	 */
	public Cursor selectRescue(String key_word) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "rescue_id", "rescue_address", "remarks",
				"rescue_name", "rescue_phone" };
		Cursor mcursor = db.query("TB_rescue", columns,
				"rescue_address like ? "
						+ " or remarks like ?"
						+ " or rescue_name like ?"
						+ " or rescue_regional like ?"
						+ " or rescue_phone like ?", likeArgs(key_word, 5),
				null, null, null);
		return mcursor;
	}
	
	

	/**
	 * Searches TB_lawyer_office by office_name alone and returns the same columns as
	 * selectLawyerOffice, without any regional filter.
	 */
	public Cursor selectCompanyAddress(String key_word) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "office_id", "office_address", "remarks",
					"office_name", "office_regional", "office_phone","office_user" };
		Cursor mcursor = db.query("TB_lawyer_office", columns,
				"office_name like ? ", likeArgs(key_word, 1),
				null, null, null);
		return mcursor;
	}


	/**
	 * Same contract as deleteLawyer, for TB_medical.
	 */
	public boolean deleteMedical() {
		db = dbop.getReadableDatabase();
		try {
			String sql = "delete  from TB_medical ";
			db.execSQL(sql);
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Inserts a new medical row; the six values follow the column list, with remarks last.
	 */
	public boolean updateMedical(Medical medical) {
		db = dbop.getReadableDatabase();
		try {
			String sql = "insert into TB_medical (medical_id,disputeName,disputeAddress,disputePhone,disputeYwfw," +
					"remarks) values " + "(?,?,?,?,?,?) ";
			db.execSQL(sql, new String[] {
					String.valueOf(medical.getId()),
					String.valueOf(medical.getDisputeName()),
					String.valueOf(medical.getDisputeAddress()),
					String.valueOf(medical.getDisputePhone()),
					String.valueOf(medical.getDisputeYwfw()),
					String.valueOf(medical.getRemarks()) });
		} catch (Exception ex) {
			return false;
		} finally {
			db.close();
		}
		return true;
	}

	/**
	 * Searches five TB_medical columns with one %key_word% argument each.
	 */
	public Cursor selectMedical(String key_word) {
		db = dbop.getReadableDatabase();
		String columns[] = { "_id", "medical_id", "disputeName",
				"disputeAddress", "disputePhone", "disputeYwfw", "remarks"
				 };
		Cursor mcursor = db.query("TB_medical", columns,
				"disputeName like ? "
						+ " or disputeAddress like ?"
						+ " or disputePhone like ?"
						+ " or disputeYwfw like ?"
						+ " or remarks like ?", likeArgs(key_word, 5), null,
				null, null);
		return mcursor;
	}

	/**
	 * Builds count copies of %keyWord% for an OR chain of LIKE placeholders. Example:
	 * likeArgs("tax", 3) gives ["%tax%", "%tax%", "%tax%"]. Any % or _ inside keyWord stays a LIKE
	 * wildcard, and a null keyWord becomes %null% through string concatenation.
	 */
	private static String[] likeArgs(String keyWord, int count) {
		String[] args = new String[count];
		Arrays.fill(args, "%" + keyWord + "%");
		return args;
	}

}

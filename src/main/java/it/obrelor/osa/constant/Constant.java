/*
 * Gathers the program's shared constants: database names, authentication and rule ids, status
 * flags, sentinel values and several error-code families. GetDescr turns an error code into quoted
 * text. The families live in separate numeric ranges: DB errors have high byte 0x05, password
 * errors 0x04, generic errors are single low bits, and EMI errors are small negatives. Many
 * unrelated constants share the same int, though, and GetDescr sees only the int.
 */
package it.obrelor.osa.constant;

/**
 * Shared constants and an error-code-to-text lookup.
 */
public class Constant {
	
	public final static String DB_SICUREZZA = "CigSicurezza";
	public final static String DB_EMISSIONE = "CigEmissione";
	public final static String DB_LOG = "CigLog";
	public final static String DB_OPERATORI = "CigOperatori";
	
	/**
	 * The AUTHID and RULE groups reuse 1 and 2, and AUTHID_PWD is also 1, so a bare int does not
	 * show which group it came from.
	 */
	public final static int AUTHIDONLINE	= 1;
	public final static int AUTHIDBATCH 	= 2;
	public final static int AUTHIDOTOKENUSB = 3;
	public final static int AUTHIDCIE		= 4;
	public final static int RULEONLINE 		= 1;
	public final static int RULEBATCH 		= 2;
	/**
	 * 0x80000000 is Integer.MIN_VALUE, -2147483648, used as the "no value" int marker.
	 */
	public final static int INVALID_INT 	= 0x80000000;
	/**
	 * -2 equals EMI_ALREADY_PRINTED, so GetDescr(NOT_CASE_SENSITIVE) returns "'Already printed'".
	 */
	public final static int NOT_CASE_SENSITIVE = -2;
	public final static int AUTHID_PWD 		= 1;
	/**
	 * Declared as int despite the name; it is -1 like EMI_GENERIC_ERROR, so GetDescr maps it to
	 * "'Generic error'".
	 */
	public final static int MAX_LONG 		= -1;
	
	/**
	 * TRANS_COMMIT is 0, the same as RESULT_SUCCESS, so GetDescr gives "'Result success'";
	 * TRANS_ABORT (1) has no case and gives "'Undefined error'".
	 */
	public final static int TRANS_ABORT 	= 0x01;
	public final static int TRANS_COMMIT	= 0x00;
	
	/**
	 * Consecutive values 0, 1 and 2; GetDescr maps 0 to "'Result success'" and 1 and 2 to
	 * "'Undefined error'".
	 */
	public final static int USER_STATUS_DISABLED = 0;
	public final static int USER_STATUS_ENABLED = 1;
	public final static int USER_STATUS_BLOCKED = 2;
	
	/**
	 * All share the 0x05 high byte; each of these five has its own case in GetDescr.
	 */
	public final static int DB_OPEN_ERROR = 0x05000001;
	public final static int DB_TRANS_ERROR = 0x05000003;
	public final static int DB_UPDATE_ERROR = 0x05000004;
	public final static int DB_SELECT_ERROR = 0x05000005;
	public final static int DB_INSERT_ERROR = 0x05000006;
	
	/**
	 * Each is a single bit, and the password codes reuse them under the 0x04 high byte, e.g.
	 * PWD_METHOD_FAIL = 0x04000000 | METHOD_FAIL = 0x04000800. METHOD_FAIL itself has no case in
	 * GetDescr.
	 */
	public final static int BAD_PARAMETER	= 0x0100;
	public final static int WRONG_PARAMETER = 0x0200;
	public final static int METHOD_FAIL		= 0x0800;
	public final static int RESULT_SUCCESS	= 0x0;
    /**
     * 0x00F00000 is 15728640, far from both the low-bit codes and the 0x04/0x05 families.
     */
    public final static int FATAL_ERROR		= 0x00F00000;
	
	/**
	 * Same text as INVALID_DOMAIN further down.
	 */
	public final static String PWD_INVALID_DOMAIN = "0";
	public final static int PWD_PASSWORD_STATUS_ENABLED = 1;
	public final static int PWD_PASSTHROUGH_FIRST_TIME = 1;
	public final static int PWD_MAIN_LEVEL = 0;
	public final static int PWD_ALWAYS_VERIFIED = 0;
	/**
	 * Several PWD settings use -1, which GetDescr would report as "'Generic error'".
	 */
	public final static int PWD_ZERO_ALLOWED = -1;
	public final static int PWD_LOCK_FORWARDED = 1;
	public final static int PWD_NOTREFERENCED = -1;
	public final static int PWD_CHANGEABLE = 1;
	public final static int PWD_CHANGE_PWD_FIRST_TIME = 1;
	public final static int PWD_NOT_VERIFIED = -1;
	public final static int PWD_VERIFIED = 1;
	public final static int PWD_DHH_FALSE = 0;
	public final static int PWD_USERS = 0;
	public final static int PWD_PASSWORDS = 1;
	public final static int PWD_GENERALRULES = 3;
	
	/**
	 * The high bit is set, so this constant is negative as an int, -2147220990.
	 */
	public final static int PWD_CRYPT_ERR					= 0x80040202;
	/**
	 * The third byte groups the password errors: 0x01 bad input, 0x02 wrong parameter, 0x04
	 * already present, 0x08 account or password state, 0x10 password composition checks.
	 * BAD_PASSWORD (0x103) is declared before BAD_DOMAIN (0x102).
	 */
	public final static int PWD_BAD_USER					= 0x04000101;
	public final static int PWD_BAD_PASSWORD 				= 0x04000103;
	public final static int PWD_BAD_DOMAIN					= 0x04000102;
	public final static int PWD_WRONG_PARAMETER				= 0x04000200;
	public final static int PWD_WRONG_DOMAIN_USERNAME		= 0x04000201;
	public final static int PWD_WRONG_PWDLEVEL				= 0x04000202;
	public final static int PWD_WRONG_RULE					= 0x04000203;
	public final static int PWD_WRONG_SECID					= 0x04000204;
	public final static int PWD_WRONG_TABLE					= 0x04000205;
	public final static int PWD_ALREADY_USER				= 0x04000401;
	public final static int PWD_METHOD_FAIL					= 0x04000800;
	public final static int PWD_USER_DISABLED				= 0x04000801;
	public final static int PWD_USER_BLOCKED				= 0x04000802;
	public final static int PWD_USER_FORWARD_BLOCKED		= 0x04000803;
	public final static int PWD_EXPIRED_PASSWORD			= 0x04000804;
	public final static int PWD_PASSWORD_FAILED				= 0x04000805;
	public final static int PWD_PASSWORD_BLOCKED			= 0x04000806;
	public final static int PWD_RENEW_PASSWORD				= 0x04000807;
	public final static int PWD_PASSTHROUGH_FAILED			= 0x04000808;
	public final static int PWD_INVALID_MIN_CHAR			= 0x04001001;
	public final static int PWD_INVALID_MIN_ALPHACHAR		= 0x04001002;
	public final static int PWD_INVALID_MIN_UCHAR			= 0x04001003;
	public final static int PWD_INVALID_MIN_LCHAR			= 0x04001004;
	public final static int PWD_INVALID_PUNCT_CHAR			= 0x04001005;
	public final static int PWD_INVALID_MIN_NUM				= 0x04001006;
	public final static int PWD_INVALID_MAX_CHAR			= 0x04001007;
	public final static int PWD_MAX_CONSECUTIVE_CHAR		= 0x04001009;
	public final static int PWD_NOT_CHANGEABLE				= 0x0400100A;
	public final static int PWD_PASSWORD_ALREADY_USED		= 0x0400100B;
	public final static int PWD_PASSWORD_ALREADY_PRESENT	= 0x0400100C;
	
	/**
	 * The EMI errors run from -1 to -16 with no gaps, so their ranges stay apart from the positive
	 * hex families.
	 */
	public final static int EMI_GENERIC_ERROR			= -1;
	public final static int EMI_ALREADY_PRINTED			= -2;
	public final static int EMI_IDLOTTO_INVALID			= -3;
	public final static int EMI_USER_INVALID_LEN		= -4;
	public final static int EMI_PASSWORD_INVALID_LEN	= -5;
	public final static int EMI_FILE_EXIST				= -6;
	public final static int EMI_USER_ALREADY_USED		= -7;
	public final static int EMI_INITDB_REQUIRED			= -8;
	public final static int EMI_PASSWORD_INVALID		= -9;
	public final static int EMI_FILE_NOT_EXIST			= -10;
	public final static int EMI_BAD_PARAMETER			= -11;
	public final static int EMI_WRONG_PARAMETER			= -12;
	public final static int EMI_BAD_FILE_FORMAT			= -13;
	public final static int EMI_MORE_DATA				= -14;
	public final static int EMI_CIGERROR				= -15;
	public final static int EMI_INSERT_ERROR			= -16;
	
	/**
	 * All five defaults are the same text, so comparing a stored value cannot show which field was
	 * defaulted.
	 */
	public final static String EMI_DEFAULT_MISSING_OPERATORE	= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_POSTAZIONE	= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_NOTA			= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_NOMEFILE		= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_PWDFILE		= "NO DATA";
	/**
	 * Both are -1, like EMI_GENERIC_ERROR, so GetDescr describes them as "'Generic error'".
	 */
	public final static int EMI_LOTTO_INVALID					= -1;
	public final static int EMI_CRED_INVALID					= -1;

	/**
	 * Ints standing in for booleans, 0 false and 1 true.
	 */
	public final static int EMI_FIELD_FALSE						= 0;
	public final static int EMI_FIELD_TRUE						= 1;
	
	public final static int EMI_TIPO_USER						= 1;
	public final static int EMI_TIPO_PASSWORD					= 2;
	
	/**
	 * Sentinel texts and times meaning "no value", the string counterpart of INVALID_INT.
	 */
	public static final String INVALID_STRING = "__OSA__";
	public static final int INVALID_YEARDATE = 1753;
	/**
	 * -6847808400000 ms is 79257 days plus one hour before the epoch. The 217 years from 1753 to
	 * 1970 contain 52 leap years, and 217 * 365 + 52 = 79257. So this is the first instant of year
	 * INVALID_YEARDATE at UTC+1.
	 */
	public static final long INVALID_TIMESTAMP = -6847808400000L;

	/**
	 * 0, the same as RESULT_SUCCESS.
	 */
	public final static int RULE_DEFAULT = 0;
	
	public final static String INVALID_DOMAIN = "0";
	
	public final static String BF_KEY = "8368";

	/**
	 * Returns a quoted description for a known code and "'Undefined error'" for anything else, so
	 * it never returns null. A switch cannot have two equal labels, so a new code equal to an
	 * existing one needs no extra case and cannot get its own text.
	 */
	public static final String GetDescr(int e) {
		// Only an exact match picks a case; for example 0x04000805 returns "'Password failed'",
		// and 7 falls through to the default at the end.
		switch (e) {
		case RESULT_SUCCESS : return "'Result success'";
		// The negative value of PWD_CRYPT_ERR works as a label like any other int.
		case PWD_CRYPT_ERR : return "'Crypt error'";
		case DB_OPEN_ERROR : return "'DB Open Error'";
		case DB_TRANS_ERROR : return "'DB Trnasaction Error'";
		case DB_UPDATE_ERROR : return "'DB Update Error'";
		case DB_SELECT_ERROR : return "'DB Select Error'";
		case DB_INSERT_ERROR : return "'DB Insert Error'";
		case PWD_BAD_USER : return "'Bad username'";
		case PWD_BAD_DOMAIN : return "'Bad domain'";
		case PWD_BAD_PASSWORD : return "'Bad password'";
		// WRONG_PARAMETER and EMI_WRONG_PARAMETER return this same text, so the text alone cannot
		// recover the code.
		case PWD_WRONG_PARAMETER : return "'Wrong parameter'";
		case PWD_WRONG_DOMAIN_USERNAME : return "'Wrong domain or username'";
		case PWD_WRONG_PWDLEVEL : return "'Wrong pwdlevel'";
		case PWD_WRONG_RULE : return "'Wrong rule'";
		case PWD_WRONG_SECID : return "'Wrong security id'";
		case PWD_WRONG_TABLE : return "'Wrong table'";
		case PWD_ALREADY_USER : return "'Already user used'";
		case PWD_METHOD_FAIL : return "'ComputeHash fail'";
		case PWD_USER_DISABLED : return "'User disabled'";
		case PWD_USER_BLOCKED : return "'User blocked'";
		case PWD_USER_FORWARD_BLOCKED : return "'User forward blocked'";
		case PWD_EXPIRED_PASSWORD : return "'Expired password'";
		case PWD_PASSWORD_FAILED : return "'Password failed'";
		case PWD_PASSWORD_BLOCKED : return "'Password blocked'";
		case PWD_RENEW_PASSWORD : return "'Renew password'";
		case PWD_PASSTHROUGH_FAILED : return "'Passthrough failed'";
		case PWD_INVALID_MIN_CHAR : return "'Invalid min char'";
		case PWD_INVALID_MIN_ALPHACHAR : return "'Invalidmin alpha char'";
		case PWD_INVALID_MIN_UCHAR : return "'Invalid min uchar'";
		case PWD_INVALID_MIN_LCHAR : return "'Invalid min lchar'";
		case PWD_INVALID_PUNCT_CHAR : return "'Invalid punct char'";
		case PWD_INVALID_MIN_NUM : return "'Invalid min num'";
		case PWD_INVALID_MAX_CHAR : return "'Invalid max char'";
		case PWD_MAX_CONSECUTIVE_CHAR : return "'Max consecutive char'";
		case PWD_NOT_CHANGEABLE : return "'Not changeable'";
		case PWD_PASSWORD_ALREADY_USED : return "'Password already used'";
		case PWD_PASSWORD_ALREADY_PRESENT : return "'Password already present'";
		// EMI_BAD_PARAMETER and EMI_WRONG_PARAMETER below have the same text.
		case BAD_PARAMETER : return "'Bad parameter'";
		case WRONG_PARAMETER : return "'Wrong parameter'";
		// 0x00F00000 matches no other constant, so only FATAL_ERROR reaches this case.
		case FATAL_ERROR : return "'Fatal error'";
		case EMI_ALREADY_PRINTED : return "'Already printed'";
		case EMI_IDLOTTO_INVALID : return "'Id lotto invalid'";
		case EMI_USER_INVALID_LEN : return "'User invalid length'";
		case EMI_PASSWORD_INVALID_LEN : return "'Password invalid length'";
		case EMI_FILE_EXIST : return "'File exist'";
		case EMI_USER_ALREADY_USED : return "'User already used'";
		case EMI_INITDB_REQUIRED : return "'Init DB required'";
		case EMI_PASSWORD_INVALID : return "'Password invalid'";
		case EMI_FILE_NOT_EXIST : return "'File not exist'";
		case EMI_BAD_PARAMETER : return "'Bad parameter'";
		case EMI_WRONG_PARAMETER : return "'Wrong parameter'";
		case EMI_BAD_FILE_FORMAT : return "'Bad file format'";
		case EMI_MORE_DATA : return "'More data'";
		case EMI_CIGERROR : return "'Cig error'";
		case EMI_INSERT_ERROR : return "'Errore inserimento'";
		// Every constant equal to -1 lands here, including MAX_LONG, PWD_NOTREFERENCED and
		// EMI_CRED_INVALID.
		case EMI_GENERIC_ERROR : return "'Generic error'";
		}
		// Reached for codes with no case, e.g. METHOD_FAIL (0x800), TRANS_ABORT (1) or
		// USER_STATUS_BLOCKED (2).
		return "'Undefined error'";
	}
}

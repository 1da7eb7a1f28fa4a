package it.obrelor.osa.constant;

/**
 * Shared constants and an error-code-to-text lookup. The same int values reappear as literal case
 * labels in GetDescr, so a changed value must be changed in both places.
 */
public class Constant {
	
	public final static String DB_SICUREZZA = "CigSicurezza";
	public final static String DB_EMISSIONE = "CigEmissione";
	public final static String DB_LOG = "CigLog";
	public final static String DB_OPERATORI = "CigOperatori";
	
	public final static int AUTHIDONLINE	= 1;
	public final static int AUTHIDBATCH 	= 2;
	public final static int AUTHIDOTOKENUSB = 3;
	public final static int AUTHIDCIE		= 4;
	public final static int RULEONLINE 		= 1;
	public final static int RULEBATCH 		= 2;
	/**
	 * Casting 0x80000000 to int gives Integer.MIN_VALUE, -2147483648, used as the "no value" int
	 * marker.
	 */
	public final static int INVALID_INT 	= (int) 0x80000000;
	public final static int NOT_CASE_SENSITIVE = -2;
	public final static int AUTHID_PWD 		= 1;
	public final static int MAX_LONG 		= -1;
	
	/**
	 * Abort is 1 and commit is 0, so code that treats any non-zero value as failure reads abort as
	 * failure.
	 */
	public final static int TRANS_ABORT 	= 0x01;
	public final static int TRANS_COMMIT	= 0x00;
	
	public final static int USER_STATUS_DISABLED = 0;
	public final static int USER_STATUS_ENABLED = 1;
	public final static int USER_STATUS_BLOCKED = 2;
	
	public final static int DB_OPEN_ERROR = 0x05000001;
	public final static int DB_TRANS_ERROR = 0x05000003;
	public final static int DB_UPDATE_ERROR = 0x05000004;
	public final static int DB_SELECT_ERROR = 0x05000005;
	public final static int DB_INSERT_ERROR = 0x05000006;
	
	public final static int BAD_PARAMETER	= 0x0100;
	public final static int WRONG_PARAMETER = 0x0200;
	public final static int METHOD_FAIL		= 0x0800;
	public final static int RESULT_SUCCESS	= 0x0;
    public final static int FATAL_ERROR		= 0x00F00000;
	
	public final static String PWD_INVALID_DOMAIN = "0";
	public final static int PWD_PASSWORD_STATUS_ENABLED = 1;
	public final static int PWD_PASSTHROUGH_FIRST_TIME = 1;
	public final static int PWD_MAIN_LEVEL = 0;
	public final static int PWD_ALWAYS_VERIFIED = 0;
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
	 * The high bit is set, so this constant is negative as an int, -2147220990. That is the value
	 * of its case label in GetDescr.
	 */
	public final static int PWD_CRYPT_ERR					= 0x80040202;
	/**
	 * PWD_ codes all share the 0x0400 high half. The low bits group them: 0x01xx bad input, 0x02xx
	 * wrong parameter, 0x08xx runtime failure, 0x10xx password-policy failure.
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
	 * EMI_ codes are small negatives and do not overlap the positive hex codes. EMI_LOTTO_INVALID,
	 * EMI_CRED_INVALID, PWD_NOTREFERENCED and others reuse -1, so GetDescr reports all of them as
	 * 'Generic error'.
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
	
	public final static String EMI_DEFAULT_MISSING_OPERATORE	= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_POSTAZIONE	= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_NOTA			= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_NOMEFILE		= "NO DATA";
	public final static String EMI_DEFAULT_MISSING_PWDFILE		= "NO DATA";
	public final static int EMI_LOTTO_INVALID					= -1;
	public final static int EMI_CRED_INVALID					= -1;

	public final static int EMI_FIELD_FALSE						= 0;
	public final static int EMI_FIELD_TRUE						= 1;
	
	public final static int EMI_TIPO_USER						= 1;
	public final static int EMI_TIPO_PASSWORD					= 2;
	
	public static final String INVALID_STRING = "__OSA__";
	public static final int INVALID_YEARDATE = 1753;
	/**
	 * This many milliseconds before the epoch is midnight on 1 January 1753 at UTC+1, matching
	 * INVALID_YEARDATE.
	 */
	public static final long INVALID_TIMESTAMP = -6847808400000L;

	public final static int RULE_DEFAULT = 0;
	
	public final static String INVALID_DOMAIN = "0";
	
	public final static String BF_KEY = "8368";

	/**
	 * Returns a quoted description for a known code and "'Undefined error'" for anything else, so
	 * it never returns null. Case labels are decimal forms of the hex constants, for example
	 * 83886081 is 0x05000001 (DB_OPEN_ERROR). A switch cannot have two equal labels, so a new code
	 * equal to an existing one needs no extra case and cannot get its own text.
	 */
	public static final String GetDescr(int e) {
		switch (e) {
		case 0 : return "'Result success'";
		case -2147220990 : return "'Crypt error'";
		case 83886081 : return "'DB Open Error'";
		case 83886083 : return "'DB Trnasaction Error'";
		case 83886084 : return "'DB Update Error'";
		case 83886085 : return "'DB Select Error'";
		case 83886086 : return "'DB Insert Error'";
		case 67109121 : return "'Bad username'";
		case 67109122 : return "'Bad domain'";
		case 67109123 : return "'Bad password'";
		case 67109376 : return "'Wrong parameter'";
		case 67109377 : return "'Wrong domain or username'";
		case 67109378 : return "'Wrong pwdlevel'";
		case 67109379 : return "'Wrong rule'";
		case 67109380 : return "'Wrong security id'";
		case 67109381 : return "'Wrong table'";
		case 67109889 : return "'Already user used'";
		// 67110912 is PWD_METHOD_FAIL, 0x04000800. Its text here reads 'ComputeHash fail'.
		case 67110912 : return "'ComputeHash fail'";
		case 67110913 : return "'User disabled'";
		case 67110914 : return "'User blocked'";
		case 67110915 : return "'User forward blocked'";
		case 67110916 : return "'Expired password'";
		case 67110917 : return "'Password failed'";
		case 67110918 : return "'Password blocked'";
		case 67110919 : return "'Renew password'";
		case 67110920 : return "'Passthrough failed'";
		case 67112961 : return "'Invalid min char'";
		case 67112962 : return "'Invalidmin alpha char'";
		case 67112963 : return "'Invalid min uchar'";
		case 67112964 : return "'Invalid min lchar'";
		case 67112965 : return "'Invalid punct char'";
		case 67112966 : return "'Invalid min num'";
		case 67112967 : return "'Invalid max char'";
		case 67112969 : return "'Max consecutive char'";
		case 67112970 : return "'Not changeable'";
		case 67112971 : return "'Password already used'";
		case 67112972 : return "'Password already present'";
		// 256 and 512 are BAD_PARAMETER and WRONG_PARAMETER. The negative -11 and -12 below are
		// the EMI_ forms with matching text.
		case 256 : return "'Bad parameter'";
		case 512 : return "'Wrong parameter'";
		// 15728640 is FATAL_ERROR, 0x00F00000.
		case 15728640 : return "'Fatal error'";
		case -2 : return "'Already printed'";
		case -3 : return "'Id lotto invalid'";
		case -4 : return "'User invalid length'";
		case -5 : return "'Password invalid length'";
		case -6 : return "'File exist'";
		case -7 : return "'User already used'";
		case -8 : return "'Init DB required'";
		case -9 : return "'Password invalid'";
		case -10 : return "'File not exist'";
		case -11 : return "'Bad parameter'";
		case -12 : return "'Wrong parameter'";
		case -13 : return "'Bad file format'";
		case -14 : return "'More data'";
		case -15 : return "'Cig error'";
		case -16 : return "'Errore inserimento'";
		case -1 : return "'Generic error'";
		}
		return "'Undefined error'";
	}
}

/*
 * Wraps one JDBC Connection, forwards the usual Connection calls to it, and layers a nesting
 * counter over its transactions so that code that opens and closes its own transaction can run
 * inside another one. BeginTransaction turns auto-commit off only at depth 0, and
 * CommitTransaction does the real commit only when the outermost level closes. RollbackTransaction
 * undoes the whole database transaction at once and sets a flag that turns the eventual outermost
 * commit into a rollback. The counter and flag are shared by the synchronized transaction methods,
 * while the delegating methods bypass them, so each BeginTransaction must be matched by exactly
 * one CommitTransaction or RollbackTransaction.
 */
package it.obrelor.osa.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Map;

public class RglsDBConnection {                

    /**
     * Stays null if the constructor got a closed connection or isClosed failed; any call that then
     * reaches it throws NullPointerException, which no method here catches.
     */
    private Connection p_oConnessione;
    /**
     * 0 means no level is open; n > 0 means n BeginTransaction calls still wait for their
     * CommitTransaction or RollbackTransaction.
     */
    private int p_iTransactionCounter = 0;  // Numero di BEGIN TRANSACTION da soddisfare
    /**
     * Once set, the outermost CommitTransaction rolls back instead of committing; it is cleared only
     * when a new outermost BeginTransaction starts.
     */
    private boolean p_bTransactionRollback = false; // Flag per dire se c'è stata una rollback
        /**
         * Built by a field initializer, so it already exists when the constructor body uses it;
         * exceptions go through the (Object, String) overload, which prefixes the exception's
         * class name and logs no stack trace.
         */
        protected Tracer p_oTracer = new Tracer(this.getClass().getName());
    
    /*** Costruttore ***/
    
    /* ********************************************************************
 
      Costruttore: memorizza l'oggetto Connection passato in oConnessione
      nell'oggetto corrente
 
     ******************************************************************** 
     */
    public RglsDBConnection(Connection oConnessione) {
        
        try{
            // A null connection fails the first test and is stored; a closed one is refused and
            // the field stays unset, as it also does when isClosed throws.
            if (null != oConnessione && oConnessione.isClosed()){
                p_oTracer.traceInfo("RglsDBConnection: ** Connessione chiusa **");
            }else{
                this.p_oConnessione = oConnessione;
                p_oTracer.traceInfo("RglsDBConnection: connessione=" + this.p_oConnessione);
            }
    
        }catch( SQLException sqlex){
            p_oTracer.traceException(sqlex, sqlex.toString());
        }
    }
    
    
    /*** setDBConnection ***/
    
    /* ********************************************************************
 
      setDBConnection: memorizza l'oggetto Connection passato in oConnessione
      nell'oggetto corrente
 
     ******************************************************************** 
     */
    public boolean setDBConnection(Connection oConnessione) {
        
        boolean bFlag = false;
        try{
            // Returns true after storing any connection that is not closed, null included, and
            // false when it is closed or isClosed throws, keeping the previous connection. The
            // counter and flag are not reset, so swapping connections while a level is open
            // carries that depth over to the new one.
            if (null != oConnessione && oConnessione.isClosed()){
                p_oTracer.traceInfo("RglsDBConnection: setDBConnection ** Connessione chiusa **");
                return bFlag;
            }else{
                
                this.p_oConnessione = oConnessione;
                p_oTracer.traceInfo("RglsDBConnection: " + "setDBConnection connessione=" + this.p_oConnessione);
                bFlag = true;
                return bFlag;
                        
            }
        }catch( SQLException sqlex){
            p_oTracer.traceException(sqlex, sqlex.toString());
            return bFlag;
        }
        
    }

    /***
     * BeginTransaction
     *  
     ***/
    // Senza parametri. 
    synchronized public int BeginTransaction() {

        try {
            p_oTracer.traceDebug("RglsDBConnection: Entry BEGINTRANSACTION");
            // Only the outermost level starts a database transaction; clearing the flag here is
            // what lets a new transaction commit after an earlier one ended in rollback.
            if (p_iTransactionCounter == 0){
                p_oConnessione.setAutoCommit(false);
                p_bTransactionRollback = false; // Azzero il flag per rollback 
            }
            // If setAutoCommit threw, this line is skipped, so a -1 result means the depth is
            // unchanged. Example: three nested calls return 1, 2, 3.
            p_iTransactionCounter++;
            return p_iTransactionCounter;
        } catch (SQLException Ex) {
            p_oTracer.traceException(Ex,"RglsDBConnection: Exit BeginTransaction " + Ex.getMessage());
            return -1;
        }
        
    }

    /**
     * Returns the remaining depth, 0 after the outermost commit, or -1 when no transaction is open
     * or the driver fails; a failed commit leaves the level open, so the caller can still roll back.
     */
    synchronized public int CommitTransaction() {

        p_oTracer.traceDebug("RglsDBConnection: Entry COMMITTRANSACTION");

        try {
            // Worked trace: Begin returns 1, Begin returns 2, an inner Rollback returns 1 and sets
            // the flag, then this Commit at depth 1 calls rollback instead of commit and returns
            // 0.
            if (p_iTransactionCounter > 0){
                if (p_iTransactionCounter == 1){
                    if(!p_bTransactionRollback)
                        p_oConnessione.commit();
                    else
                        p_oConnessione.rollback();
                }
                p_iTransactionCounter--;
                // If restoring auto-commit throws, the depth is already 0, yet the method returns
                // -1.
                if (p_iTransactionCounter == 0) p_oConnessione.setAutoCommit(true);
                return p_iTransactionCounter;
            }else{
                return -1;
            }
        } catch (SQLException Ex) {
            p_oTracer.traceException(Ex,"RglsDBConnection: Exit CommitTransaction " + Ex.getMessage());
            return -1;
        }
    } 

    /**
     * Undoes everything since the outermost BeginTransaction, not just the inner level, because a
     * JDBC rollback covers the whole open transaction; the flag makes the outermost
     * CommitTransaction roll back as well. Returns the new depth, or -1 at depth 0 or when the
     * driver fails.
     */
    synchronized public int RollbackTransaction(){
        p_oTracer.traceDebug("RglsDBConnection: Entry ROLLBACKTRANSACTION");
        try {
            if (p_iTransactionCounter > 0){
                // The depth drops before the rollback, so if the driver throws, the level is
                // already gone, the flag stays unset and -1 is returned.
                p_iTransactionCounter--;
                p_oConnessione.rollback();
                p_bTransactionRollback = true;
                // Auto-commit comes back only at depth 0, so statements run after an inner rollback
                // stay in the transaction of the outer levels.
                if (p_iTransactionCounter == 0) p_oConnessione.setAutoCommit(true);
                return p_iTransactionCounter;
            }else{
                return -1;
            }
        } catch (SQLException Ex) {
            p_oTracer.traceException(Ex,"RglsDBConnection: Exit RollbackTransaction " + Ex.getMessage());
            return -1;
        }
    }

    // Effettua una ROLLBACK  azzerando il transaction-counter
    synchronized public void ForceRollbackTransaction(){
        // Abandons every open level at once: the counter becomes 0 even if rollback or
        // setAutoCommit throws, and those exceptions are swallowed. The rollback flag is left as
        // is until the next outermost BeginTransaction clears it.
        try{
            p_iTransactionCounter = 0;
            p_oConnessione.rollback();
            p_oConnessione.setAutoCommit(true);
        }
        catch(SQLException e){
        }
    }

    
    /*******************************************************************
     *
     *  Metodi delegati all'oggetto Connection
     *
     *******************************************************************/
    
    public void clearWarnings() throws SQLException { 
        p_oConnessione.clearWarnings(); 
    }
        
    public void close() throws SQLException{
        
        // Closing leaves the nesting counter as it was, so it is not reset for any later use of
        // this object.
        p_oTracer.traceInfo("RglsDBConnection: close connessione=" + this.p_oConnessione);
        
        p_oConnessione.close();
        
    }

    private void commit() throws SQLException { 
        p_oConnessione.commit(); 
    }
    
    public Statement createStatement() throws SQLException {
        return p_oConnessione.createStatement();
    }
 
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return p_oConnessione.createStatement(resultSetType, resultSetConcurrency);
    }

    public boolean getAutoCommit() throws SQLException {
        return p_oConnessione.getAutoCommit();
    }
    
    public String getCatalog() throws SQLException {
        return p_oConnessione.getCatalog();
    }
    
    public DatabaseMetaData getMetaData() throws SQLException {
        return p_oConnessione.getMetaData();
    }
    
    public int getTransactionIsolation() throws SQLException {
        return p_oConnessione.getTransactionIsolation();
    }
    
    public Map getTypeMap() throws SQLException {
        return p_oConnessione.getTypeMap();
    }
    
    public SQLWarning getWarnings() throws SQLException {
        return p_oConnessione.getWarnings();
    }

    public boolean isClosed() throws SQLException {
        return p_oConnessione.isClosed();
    }
    
    public boolean isReadOnly() throws SQLException {
        return p_oConnessione.isReadOnly();
    }
    
    public String nativeSQL(String sql) throws SQLException {
        return p_oConnessione.nativeSQL(sql);
    }
    
    
    public CallableStatement prepareCall(String sql) throws SQLException{
        return p_oConnessione.prepareCall(sql);
    }
    
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException{
        return p_oConnessione.prepareCall(sql, resultSetType, resultSetConcurrency);
    }
    
    public PreparedStatement prepareStatement(String sql) throws SQLException{
        return p_oConnessione.prepareStatement(sql);
    }
    
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException{
        return p_oConnessione.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }
    
    /**
     * This and setAutoCommit act on the connection directly and bypass the counter and flag; under
     * JDBC, turning auto-commit on during an open transaction commits it, so calling them between
     * BeginTransaction and its matching call can end the nested transaction early.
     */
    public void rollback() throws SQLException { 
        p_oConnessione.rollback(); 
    }
    
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        p_oConnessione.setAutoCommit(autoCommit);
    }
    
    public void setCatalog(String catalog) throws SQLException{ 
        p_oConnessione.setCatalog(catalog); 
    }
    
    public void setReadOnly(boolean readOnly) throws SQLException{
        p_oConnessione.setReadOnly(readOnly);
    }
    
    public void setTransactionIsolation(int level) throws SQLException{
        p_oConnessione.setTransactionIsolation(level);
    }
    
    public void setTypeMap(Map map) throws SQLException{
        p_oConnessione.setTypeMap(map);
    }    
    
}

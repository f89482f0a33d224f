/*
 * Base for steps that back up a destination table and later drop that backup. Subclasses supply
 * createBackup and copyRows. state is a bit set read by hasFlag. It starts at 1, and dropBackup
 * acts only when bit 2 is set, which this class itself never sets. Dropping runs through
 * TransactionHelper inside a transaction. A failure rolls back, the starting auto-commit setting
 * is restored, and the failure is logged instead of thrown.
 */
package MeldaRex;

abstract class TableBackupStep
{
  protected DbConnection connection;
  protected LogWriter logger;
  protected int state;
  protected QueryResolution backupTable;
  private boolean useTransaction;

  public TableBackupStep(DbConnection connection, boolean useTransaction, LogWriter logger) {
    this.connection = connection;
    this.logger = logger;
    this.useTransaction = useTransaction;

    this.state = 1;
  }

  public abstract void copyRows(QueryResolution destination, DataReader reader) throws Exception;

  public abstract void createBackup(QueryResolution destination) throws Exception;

  /**
   * Derives the backup table name when none is set yet. On success it resets state to 1, so a
   * second call does nothing.
   */
  public void dropBackup(QueryResolution destination) {
    if (!hasFlag(2)) {
      return;
    }
    if (this.backupTable == null) {
      this.backupTable = backupTableFor(destination);
    }
    try {
      boolean startingAutoCommit = this.connection.getAutoCommit();
      try {
        TransactionHelper.begin(this.connection, true, this.useTransaction, this.logger);

        TransactionHelper.dropTable(this.connection, this.backupTable);

        TransactionHelper.commit(this.connection, true, this.useTransaction, this.logger);
      }
      catch (Exception ex) {

        // Rolls back and rethrows so the outer catch logs the failure. The finally block restores
        // auto-commit either way.
        TransactionHelper.rollback(this.connection, true, this.useTransaction, this.logger, ex);
        throw ex;
      } finally {
        TransactionHelper.restoreAutoCommit(this.connection, startingAutoCommit);
      }
      this.state = 1;
    }
    catch (Exception ex) {
      if (this.logger != null) {
        this.logger.log(2, LogCategory.TABLE_BACKUP
            .forSource(this.connection.getSourceName()), "Unable to drop the backup table of '{0}'. Error: {1}", new Object[] { destination
              .getDisplayName(), StringUtil.describe(ex) });
      }
    }
  }


  /**
   * Example: with state 1, hasFlag(2) computes 2 & 1 = 0 and returns false; with state 3 it gets 2
   * and returns true.
   */
  public boolean hasFlag(int flag) {
    return ((flag & this.state) > 0);
  }

  protected static QueryResolution backupTableFor(QueryResolution destination) {
    // Same catalog and schema as the destination, with a fixed suffix appended to the table name.
    String tempTableName = destination.getTableName() + "_cdata_backup_" + "table_";
    return QueryResolution.of(destination.getCatalog(), destination.getSchema(), tempTableName).build();
  }
}

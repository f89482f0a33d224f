/*
 * Collects rows from a StatementRunner through listener callbacks and serves them to a reader
 * through nextRow and getValue. addColumnMetadata builds the schema. addRow gathers rows into
 * pendingRows and hands each batch of maxRows to the PageBuffer, then waits up to timeoutSeconds
 * for the buffer's page count to rise. fillBuffer, called from execute and nextRow, polls the
 * buffer for the next page and, once one statement has completed, takes any rows still pending.
 * Errors from metadata parsing or execution are held in error and thrown by getColumns. Parameters
 * and the return value are kept as metadata hashtables and converted on request.
 */
package MeldaRex;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StreamingResultSet
  implements RowSource, ParameterSource, ApiResponse, ExecutionListener {
  private LogWriter logger;

  /**
   * Pages of rows passed from addRow to fillBuffer.
   */
  private PageBuffer<String[]> rowBuffer;

  /**
   * Rows gathered by addRow until maxRows of them form a page.
   */
  private List<String[]> pendingRows;

  /**
   * The page nextRow is reading; rowIndex indexes into it.
   */
  private List<String[]> rows;

  /**
   * Counted up by onStatementComplete; fillBuffer treats a count of 1 as the end of the data.
   */
  private AtomicInteger completedStatements = new AtomicInteger(0);

  private ColumnInfo[] columns;

  private ValueConverter objectConverter;

  private ValueConverter valueConverter;

  private TypeMap typeMapper;

  /**
   * Set by setError, onStatementError and failed metadata parsing; once set, further column
   * metadata is ignored and getColumns throws it.
   */
  private Exception error;

  private int updateCount = -1;

  /**
   * Starts at -1 so the first nextRow reads index 0.
   */
  private int rowIndex = -1;

  private String[] currentRow;

  private Hashtable<String, Hashtable<String, String>> parameters;

  /**
   * Metadata of the parameter whose direction is the procedure return value.
   */
  private Hashtable<String, String> returnValue = null;
  private ProcParameter[] outputParameters = null;

  private ColumnListBuilder schemaBuilder;

  private StatementRunner runner;

  /**
   * Monitor for the short timed waits in addRow and fillBuffer.
   */
  private Object bufferLock = new Object();

  private int maxRows;

  private int timeoutSeconds;

  public StreamingResultSet(ConnectionSettings2 settings) {
    objectConverter = settings.getObjectConverter();
    valueConverter = settings.getValueConverter();
    typeMapper = settings.getTypeMap();
    logger = settings.getLogger();
    schemaBuilder = new ColumnListBuilder();
    rows = new ArrayList<String[]>();
    pendingRows = new ArrayList<String[]>(maxRows);
    rowBuffer = new PageBuffer<>(settings.getInt("PageBufferSize", 50), 2, settings);

    parameters = new Hashtable<String, Hashtable<String, String>>();

    // Defaults are 5000 rows per page and a 30-second wait for the buffer to take a page.
    maxRows = settings.getInt("StreamMaxRows", 5000);
    timeoutSeconds = settings.getInt("MaxRowsTimeout", 30);
  }

  public void execute(SqlCommand command) throws ApiException {
    runner = new StatementRunner(this, 1);
    runner.run(command);
    // Loads the first page, or the leftover pending rows, so nextRow has rows to read.
    fillBuffer();
  }

  @Override
  public boolean isExhausted() throws Exception {
    return false;
  }

  @Override
  public boolean nextRow() throws Exception {
    // Example: with a two-row page, calls one and two return rows 0 and 1. The third call finds
    // index 2 out of range, refills rows from fillBuffer and restarts at 0, returning false only
    // if the new page is empty.
    rowIndex++;
    if (rowIndex < rows.size()) {
      currentRow = rows.get(rowIndex);
      return true;
    }
    fillBuffer();
    rowIndex = 0;
    if (rowIndex < rows.size()) {
      currentRow = rows.get(rowIndex);
      return true;
    }
    return false;
  }

  @Override
  public boolean wasNull(int index) throws Exception {
    return false;
  }

  @Override
  public void close() throws Exception {
    if (runner != null) {
      // runner is cleared before cancel, so a later close skips the cancel.
      StatementRunner r = runner;
      runner = null;
      r.cancel();
    }
    if (rowBuffer != null) {
      rowBuffer.close();
    }
    if (rows != null) {
      rows.clear();
    }
  }

  @Override
  public ColumnInfo[] getColumns() throws Exception {
    if (error != null) {
      throw error;
    }
    // Built once from schemaBuilder on the first call and then cached, so columns added later do
    // not appear here.
    if (columns == null) {
      columns = schemaBuilder.toArray();
    }
    return columns;
  }

  @Override
  public Object getObject(int index) throws Exception {
    return getValue(index, getColumns()[index].getDataType());
  }

  @Override
  public Object getValue(int index, int desiredType) throws Exception {
    String val = currentRow[index];
    int sourceType = getColumns()[index].getDataType();

    // For VARCHAR the value is converted to the column's own source type and then normalized,
    // rather than to the requested type.
    if (desiredType == Types.VARCHAR) {
      Object o = valueConverter.convert(val, sourceType, getColumns()[index].getScale());
      o = objectConverter.normalize(o);
      return o;
    }
    if (desiredType == Types.DATE && sourceType == Types.TIME) {
      throw ErrorUtil.create(new ErrorBuilder.Builder()
          .message("The conversion from time to DATE is unsupported.")
          .source(ErrorSource.DATA_SOURCE)
          .code(0)
          .build());
    }
    return valueConverter.convert(val, desiredType, getColumns()[index].getScale());
  }

  @Override
  public int getColumnCount() {
    // Counts schemaBuilder directly, so it includes columns added after getColumns cached its
    // array.
    return schemaBuilder.size();
  }

  @Override
  public int getUpdateCount() throws Exception {
    return updateCount;
  }

  @Override
  public void setProgressListener(ProgressListener listener) {}

  @Override
  public void setUpdateCount(int resultIndex, String affectedRows) {
    // The count is parsed from the affectedRows text; input that gives no number yields -1.
    try {
      updateCount = StringUtil.toInt(affectedRows, -1);
    } catch (Exception ex) {
      // keep the previous update count when the value cannot be read
    }
  }

  @Override
  public void addColumnMetadata(int resultIndex, Hashtable<String, String> metadata) {
    if (error != null) {
      return;
    }
    String catalogName = metadata.get("catalogName");
    String schemaName = metadata.get("schemaName");
    String tableName = metadata.get("tableName");
    String columnName = metadata.get("columnName");
    String columnLabel = metadata.get("columnLabel");
    String length = metadata.get("length");
    String precision = metadata.get("precision");
    String scale = metadata.get("scale");
    // A missing dataType is passed to toInt with -99 as the default. A parse failure here or below
    // records the error and drops this column.
    int rawDataType;
    try {
      rawDataType = StringUtil.toInt(metadata.get("dataType"), -99);
    } catch (Exception ex) {
      error = ex;
      return;
    }
    int dataType = RecordLoader.toJdbcType(rawDataType);
    boolean nullable;
    try {
      nullable = StringUtil.toBoolean(metadata.get("nullable"), false);
    } catch (Exception ex) {
      error = ex;
      return;
    }
    // For DECIMAL, a missing precision or scale falls back to the type map defaults before the size
    // is resolved.
    if (dataType == Types.DECIMAL) {
      if (precision == null) {
        precision = typeMapper.getDefaultPrecision(dataType) + "";
      }
      if (scale == null) {
        scale = typeMapper.getDefaultScale(dataType) + "";
      }
    }
    ColumnSize columnSize;
    try {
      columnSize = typeMapper.resolveSize(dataType, length, precision, scale);
    } catch (Exception ex) {
      error = ex;
      return;
    }
    // The ordinal is schemaBuilder.size(), so columns are numbered 0, 1, 2 in arrival order.
    ResultColumn column = new ResultColumn(schemaBuilder.size(), catalogName, schemaName, tableName, tableName, columnName, columnLabel, dataType, 0, columnSize.length, columnSize.precision, columnSize.scale, false, false, false, nullable, false, false, false, "", null, null);

    schemaBuilder.add(column);
  }

  @Override
  public void addRow(int resultIndex, List<String> row) {
    // Only the first getColumnCount values are kept, and each must exist in row, or List.get
    // throws.
    String[] arrayRow = new String[getColumnCount()];
    for (int i = 0; i < getColumnCount(); i++) {
      arrayRow[i] = row.get(i);
    }
    pendingRows.add(arrayRow);

    // Example: with maxRows 5000, the 5000th row hands the batch to the buffer and starts a new
    // list. Later rows wait only once the next 5000 have gathered.
    if (pendingRows.size() == maxRows) {
      int snapshotSize = rowBuffer.pageCount();

      rowBuffer.addPage(0, pendingRows);

      pendingRows = new ArrayList<>(maxRows);
      // With timeoutSeconds 30 the deadline is now plus 30000 ms. When the deadline passes, the
      // loop ends and rows keep arriving whether or not the page count rose.
      long deadline = System.currentTimeMillis() + (timeoutSeconds * 1000);

      // wait until the buffer's page count moves past the snapshot or the timeout passes
      synchronized (bufferLock) {
        while (rowBuffer.pageCount() <= snapshotSize && System.currentTimeMillis() < deadline) {
          StringUtil.waitOn(bufferLock, 20);
        }
      }
    }
  }

  @Override
  public void addParameter(String parameterName, Hashtable<String, String> parameterMetadata) {
    // A direction that cannot be parsed is logged, and the parameter is still stored by name
    // below.
    try {
      int direction = StringUtil.toInt(parameterMetadata.get("direction"), -99);
      // The return value; it is also stored by name below when it has a name.
      if (direction == DatabaseMetaData.procedureColumnReturn) {
        returnValue = (Hashtable<String, String>) parameterMetadata.clone();
      }
    } catch (Exception ex) {
      logger.log(1, LogCategory.PARAMETER, ex);
    }

    if (parameterName != null && parameterName.length() > 0) {
      // The table is cloned, so later changes to the caller's table do not reach the stored copy.
      parameters.put(parameterName, (Hashtable<String, String>) parameterMetadata.clone());
    } else {
      logger.log(2, LogCategory.PARAMETER, "Received parameter with null/empty name; skipping storage");
    }
  }

  @Override
  public void setError(Exception ex) {
    // Always replaces any earlier error.
    error = new ProviderException("Error", StringUtil.describe(ex), ex);
  }

  public Exception getError() {
    return error;
  }

  @Override
  public void onBegin(ExecutionParams parms) {}

  @Override
  public void onComplete(ExecutionParams parms) {}

  @Override
  public void onCancel(ExecutionParams parms) {}

  @Override
  public void onStatementStart(ExecutionParams parms, SqlCommand statement) {}

  @Override
  public void onStatementComplete(ExecutionParams parms, SqlCommand statement) {
    completedStatements.incrementAndGet();
  }

  @Override
  public void onStatementError(ExecutionParams parms, SqlCommand statement, Exception e) {
    // Provider errors always replace the stored error; other errors are wrapped and kept only when
    // none is stored yet.
    if (ErrorUtil.isProviderError(e)) {
      error = e;
    } else if (error == null)
      error = new ProviderException("Error", StringUtil.describe(e), e);
  }

  @Override
  public void onNotice(String notice) {}

  /**
   * Clears the current page, then loops with no deadline until the buffer yields a page or the
   * statement has completed. When it has completed with nothing pending, rows is left empty, which
   * makes nextRow return false.
   */
  private void fillBuffer() throws ApiException {
    if (rows != null) {
      rows.clear();
    }
    while (true) {
      long now = System.currentTimeMillis();

      List<String[]> statementRows = rowBuffer.poll(now);

      if (statementRows != null) {
        rows = statementRows;
        break;
      }
      // once the statement has completed, only the rows not yet handed to the buffer remain
      if (completedStatements.get() == 1) {
        if (pendingRows.size() > 0) {
          rows = pendingRows;
          pendingRows = new ArrayList<>();
        }
        break;
      }
      synchronized (bufferLock) {
        StringUtil.waitOn(bufferLock, 20);
      }
    }
  }

  @Override
  public ProcParameter[] getOutputParameters() {
    // Built once and cached, so parameters added after the first call are not listed. A parameter
    // whose direction or type cannot be parsed is logged and left out.
    if (outputParameters == null) {

      ParameterListBuilder toReturn = new ParameterListBuilder();
      int index = 0;
      for (String key : parameters.keySet()) {
        Hashtable<String, String> parameter = parameters.get(key);
        try {
          int direction = StringUtil.toInt(parameter.get("direction"), -99);
          int dataType = RecordLoader.toJdbcType(StringUtil.toInt(parameter.get("dataType"), -99));
          // Only out and in/out are listed; output indexes follow the Hashtable's key order,
          // not the order of declaration.
          if (direction == DatabaseMetaData.procedureColumnOut || direction == DatabaseMetaData.procedureColumnInOut) {
            ProcParameter outputParameter = new ProcParameter(index++, "", null, null, null, key, direction, dataType, typeMapper.getDefaultLength(dataType), typeMapper.getDefaultPrecision(dataType), typeMapper.getDefaultScale(dataType), false, false, IntValidator.isSigned(dataType), "", null);

            toReturn.add(outputParameter);
          }
        } catch (Exception ex) {
          logger.log(1, LogCategory.OUTPUT_PARAMETER, ex);
        }
      }
      outputParameters = toReturn.toArray();
    }
    return outputParameters;
  }

  @Override
  public Object getParameter(String name, int desiredType) throws Exception {
    // An unknown name gives null.
    if (parameters.containsKey(name)) {
      Hashtable<String, String> parameter = parameters.get(name);
      return convertValue(parameter.get("value"), RecordLoader.toJdbcType(StringUtil.toInt(parameter.get("dataType"), -99)), desiredType);
    }
    return null;
  }

  @Override
  public Object getReturnValue(int desiredType) throws Exception {
    if (returnValue == null) {
      return null;
    }
    int sourceType = RecordLoader.toJdbcType(StringUtil.toInt(returnValue.get("dataType"), -99));
    return convertValue(returnValue.get("value"), sourceType, desiredType);
  }

  /**
   * A desiredType of -99 means the source type. VARCHAR sources are converted to the desired type
   * and then normalized. Scale is always passed as -1.
   */
  private Object convertValue(String inputValue, int sourceType, int desiredType) throws ApiException {
    if (desiredType == -99) {
      desiredType = sourceType;
    }
    if (sourceType == Types.VARCHAR) {
      Object o = valueConverter.convert(inputValue, desiredType, -1);
      o = objectConverter.normalize(o);
      return o;
    }
    if (sourceType == Types.TIME && desiredType == Types.DATE) {
      throw ErrorUtil.create(new ErrorBuilder.Builder()
          .message("The conversion from time to DATE is unsupported.")
          .source(ErrorSource.DATA_SOURCE)
          .code(0)
          .build());
    }
    return valueConverter.convert(inputValue, desiredType, -1);
  }
}

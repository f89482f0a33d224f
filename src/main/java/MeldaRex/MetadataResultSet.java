/*
 * Buffers a metadata result delivered as strings: addColumn turns each header map into a column
 * descriptor, addRow stores each row as a string array, and next, getObject and getValue read the
 * rows and convert values on demand. A parse or sizing failure in addColumn is kept as the error
 * and stops further columns from being added. getColumns then rethrows that error, so every typed
 * read fails after it. The resultIndex arguments are not used.
 */
package MeldaRex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MetadataResultSet implements RowReceiver, ApiResponse {
  private ColumnSet metaData;
  private ArrayList<String[]> rows;
  /**
   * Starts before the first row; next must be called before any value is read.
   */
  private int rowIndex = -1;
  /**
   * -1 until an update count string parses.
   */
  private int updateCount = -1;
  private TypeMap typeInfo;
  private ValueConverter nativeConverter;
  private ValueConverter stringConverter;
  private Exception error;
  private ColumnInfo[] columns;

  public MetadataResultSet(ConnectionSettings2 connectorInfo) {
    this.nativeConverter = connectorInfo.getNativeConverter();
    this.stringConverter = connectorInfo.getStringConverter();
    this.typeInfo = connectorInfo.getTypeMap();

    metaData = new ColumnSet();

    rows = new ArrayList<String[]>();
  }

  @Override
  public boolean isDone() throws Exception {
    return false;
  }
  /**
   * Moves to the next row.
   * @return true if there are remaining rows.
   */
  @Override
  public boolean next() throws Exception {
    // The index advances even past the end, so each further call keeps returning false.
    rowIndex++;
    if(rowIndex < rows.size())
      return true;
    else
      return false;
  }

  /**
   * Is the value at columnIndex null?
   * @param columnIndex Column index
   * @return always false
   */
  @Override
  public boolean isNull(int columnIndex) throws Exception {
    return false;
  }

  @Override
  public void close() throws Exception {
  }
  /**
   * Columns in this response.
   */
  @Override
  public ColumnInfo[] getColumns() throws Exception {
    if(error != null){
      // A stored error from loading or setError makes every column-based read fail.
      throw error;
    }
    // The array is built on the first call and reused, so columns added afterwards do not appear
    // in it.
    if(columns == null)
      columns = metaData.toArray();
    return columns;
  }
  /**
   * Value of this column in the current row.
   * @param columnIndex Column index
   * @return typed value
   */
  @Override
  public Object getObject(int columnIndex) throws Exception {
    return getValue(columnIndex, getColumns()[columnIndex].getDataType());
  }

  @Override
  public Object getValue(int columnIndex, int desiredType) throws Exception {
    // Throws IndexOutOfBoundsException before next is first called or after the last row.
    String columnStringValue = rows.get(rowIndex)[columnIndex];
    int columnType = getColumns()[columnIndex].getDataType();
    // For VARCHAR, the string is first converted to the column's own type and scale and then
    // rendered natively, rather than returned raw.
    if (desiredType == Types.VARCHAR) {
        Object scaledValue = stringConverter.convert(columnStringValue,
            columnType, getColumns()[columnIndex].getScale());
        return nativeConverter.toNative(scaledValue);
      // Time -> Date not supported.
    } else if (desiredType == Types.DATE && columnType == Types.TIME) {
        throw ErrorUtil.wrap(
            new ErrorBuilder.Builder().message(
            "The conversion from time to DATE is unsupported.")
            .category(ErrorCategory.DATA_SOURCE)
            .code(0)
            .build()
        );
    }
    // Any other target type is converted straight from the stored string using the column's scale.
    return stringConverter.convert(columnStringValue,
        desiredType,
      getColumns()[columnIndex].getScale());
  }
  /**
   * How many columns are there?
   */
  @Override
  public int getColumnCount() {
    return metaData.size();
  }

  @Override
  public int getUpdateCount() throws Exception{
    return updateCount;
  }
  @Override
  public void setContext(ResponseContext newContext) {

  }
  @Override
  public void setUpdateCountFromString(int resultIndex, String updateCountString) {
    try{
      // Unparseable text gives -1 through the fallback, and an exception leaves the previous count
      // unchanged.
      updateCount = StringUtil.parseInt(updateCountString, -1);
    }catch(Exception e){

    }
  }
  @Override
  public void addColumn(int resultIndex, Hashtable<String, String> header) {
    // After an error, later headers are ignored, so the column list stops at the failing one.
    if(error != null)
      return;
    String catalogName = header.get("catalogName");
    String schemaName = header.get("schemaName");
    String baseTableName = header.get("tableName");
    String baseColumnName = header.get("columnName");
    String columnLabel = header.get("columnLabel");
    String length = header.get("length");
    String precision = header.get("precision");
    String scale = header.get("scale");
    int dataType = 0;
    try{
      // -99 is the fallback code handed to parseInt when the value is missing.
      dataType = StringUtil.parseInt(header.get("dataType"), -99);
    }catch(Exception e){
      error = e;
      return;
    }
    int sqlType = RecordLoader.toJdbcType(dataType);

    boolean nullable = false;
    try{
      nullable = StringUtil.parseBoolean(header.get("nullable"), false);
    }catch(Exception e){
      error = e;
      return;
    }

    // DECIMAL columns without precision or scale get the type map's defaults, formatted as strings
    // for describe.
    if(sqlType == Types.DECIMAL) {
      // Fill missing precision / scale with the type's defaults.
      if (precision == null) {
        precision = this.typeInfo.getDefaultPrecision(sqlType) + "";
      }
      if (scale == null) {
        scale = this.typeInfo.getDefaultScale(sqlType) + "";
      }
    }
    ColumnSize columnSize;
    try{
      columnSize = this.typeInfo.describe(sqlType, length,
                                                      precision, scale);
    }catch(Exception e){
      error = e;
      return;
    }

    // The column number is the current size, so columns are numbered from zero in the order they
    // arrive; the base table name fills both table fields.
    metaData.add(
       new ColumnDescriptor(
        metaData.size(),  // Column number
        catalogName,
        schemaName,
        baseTableName,
        baseTableName,
        baseColumnName,
        columnLabel,
        sqlType,
        0,
        columnSize.length,
        columnSize.precision,
        columnSize.scale,
        false,
        false,
        false,
        nullable,
        false,
        false,
        false,
        "",
        null,
        null
    ));
  }

  @Override
  public void addRow(int resultIndex, List<String> fields) {
    // Row width follows the current column count: extra fields are dropped, and too few fields
    // throw IndexOutOfBoundsException.
    String[] row = new String[getColumnCount()];
    for(int i = 0; i < getColumnCount(); i++)
      row[i] = fields.get(i);

    rows.add(row);
  }
  @Override
  public void addMetadata(String name, Hashtable<String,String> data) {
  }
  @Override
  public void setError(Exception error) {
    this.error = error;
  }
  public Exception getError() {
    return error;
  }



}

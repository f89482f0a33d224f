/*
 * Turns rows of a ResultCursor into metadata arrays. Each read method walks the cursor with next()
 * until it is exhausted, pulls values by zero-based column index and appends one info object per
 * row. Output order is therefore row order, and an empty cursor gives an empty array. Column and
 * parameter readers translate internal type codes through toJdbcType, whose inverse is
 * toTypeCodeString. normalizeDirection and toDirectionString handle parameter directions. Key
 * readers build names when a row has none, and the cursor is left consumed.
 */
package MeldaRex;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Reads database metadata records from a query result and maps them to
 * metadata objects.
 */
public class RecordLoader {

	/**
	 * Reads catalog names into an array.
	 */
	public static CatalogInfo[] readCatalogs( ResultCursor result )
			throws Exception
	{
		// Only column 0 is read; the second CatalogInfo argument is always null.
		CatalogInfoList nameList = new CatalogInfoList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,Types.VARCHAR );
			nameList.add( new CatalogInfo( catalogName ,null ) );
		}

		return nameList.toArray();
	}

	/**
	 * Reads schema name pairs into an array.
	 */
	public static SchemaInfo[] readSchemas( ResultCursor result )
			throws Exception
	{
		SchemaInfoList pairList = new SchemaInfoList();

		while ( result.next() )
		{
			// Column 0 is the catalog and column 1 the schema.
			String catalogName = (String) result.getValue( 0 ,Types.VARCHAR );
			String schemaName = (String) result.getValue( 1 ,Types.VARCHAR );
			pairList.add( new SchemaInfo( catalogName ,schemaName ,null ) );
		}

		return pairList.toArray();
	}

	/**
	 * Reads simple table definitions into an array.
	 */
	public static TableInfo[] readTables( ResultCursor result )
			throws Exception
	{
		TableInfoList tableList = new TableInfoList();

		while ( result.next() )
		{
			// Columns 0 to 4 are catalog, schema, name, type and remarks; the other TableInfo
			// arguments are fixed to null or false.
			String catalogName = (String) result.getValue( 0 ,Types.VARCHAR );
			String schemaName = (String) result.getValue( 1 ,Types.VARCHAR );
			String tableName = (String) result.getValue( 2 ,Types.VARCHAR );
			String tableType = (String) result.getValue( 3 ,Types.VARCHAR );
			String remarks = (String) result.getValue( 4 ,Types.VARCHAR );
			tableList.add( new TableInfo( catalogName ,schemaName ,tableName ,tableType ,null ,remarks ,false ,null ) );
		}

		return tableList.toArray();
	}

	/**
	 * Reads column definitions with their attributes into an array.
	 * Converts type codes to JDBC codes and resolves the size values through
	 * the given format rules.
	 */
	public static ColumnInfo[] readColumns( ResultCursor result ,
			TypeFormatRules formatRules )
			throws Exception
	{
		ColumnInfoList columnList = new ColumnInfoList();
		// Zero-based counter that gives each ColumnInfo its position in the result; it advances
		// once per row.
		int rowIndex = 0;

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,Types.VARCHAR );
			String schemaName = (String) result.getValue( 1 ,Types.VARCHAR );
			String tableName = (String) result.getValue( 2 ,Types.VARCHAR );
			String columnName = (String) result.getValue( 3 ,Types.VARCHAR );
			int dataType = (Integer) result.getValue( 4 ,Types.INTEGER );
			// The raw internal code is replaced by its JDBC code before any further use, so the
			// DECIMAL test below compares JDBC constants. For example, internal 12 becomes
			// Types.DECIMAL, and an unknown code becomes VARCHAR.
			dataType = toJdbcType( dataType );
			// Size values are read as raw objects so that a missing value stays null and can be
			// defaulted or passed to resolve; column 5 is not read.
			Object length = result.getObject( 6 );
			Object precision = result.getObject( 7 );
			Object scale = result.getObject( 8 );
			String remarks = (String) result.getValue( 9 ,Types.VARCHAR );
			// These casts unbox directly, so a null in columns 11 to 14, or in column 4 above,
			// throws NullPointerException; column 10 is not read.
			boolean columnRequired = (Boolean) result.getValue( 11 ,Types.BOOLEAN );
			boolean autoIncrement = (Boolean) result.getValue( 12 ,Types.BOOLEAN );
			boolean caseSensitive = (Boolean) result.getValue( 13 ,Types.BOOLEAN );
			boolean hasDefault = (Boolean) result.getValue( 14 ,Types.BOOLEAN );

			// DECIMAL takes default values where the row has none.
			if ( dataType == Types.DECIMAL )
			{
				if ( precision == null )
				{
					precision = formatRules.defaultPrecision( dataType );
				}
				if ( scale == null )
				{
					scale = formatRules.defaultScale( dataType );
				}
			}

			// resolve combines length, precision and scale into one ColumnSize, whose three fields
			// go straight into the ColumnInfo.
			ColumnSize columnSize = formatRules.resolve( dataType ,length ,precision ,scale );

			ColumnInfo columnInfo = new ColumnInfo( rowIndex++ ,catalogName ,schemaName ,tableName ,columnName ,
					dataType  ,0 ,columnSize.length ,columnSize.precision ,columnSize.scale ,hasDefault ,
					false ,false ,autoIncrement ,false ,columnRequired ,caseSensitive ,remarks ,null ,null );
			columnList.add( columnInfo );

		}

		return columnList.toArray();
	}

	/**
	 * Reads primary key definitions and generates key names if missing.
	 */
	public static PrimaryKeyInfo[] readPrimaryKeys( ResultCursor result ) throws Exception
	{
		ArrayList keyList = new ArrayList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,Types.VARCHAR );
			String schemaName = (String) result.getValue( 1 ,Types.VARCHAR );
			String tableName = (String) result.getValue( 2 ,Types.VARCHAR );
			String columnName = (String) result.getValue( 3 ,Types.VARCHAR );
			String keyName = (String) result.getValue( 4 ,Types.VARCHAR );
			short keySequence = (Short) result.getValue( 5 ,Types.SMALLINT );

			// An empty key name is replaced by one built from the non-null parts. For example,
			// catalog "db", schema null and table "T" give "db_T_PRIMARYKEY".
			if ( StringUtil.isEmpty( keyName ) )
			{
				StringBuilder generatedName = new StringBuilder();
				if ( catalogName != null )
				{
					generatedName.append( catalogName ).append( "_" );
				}
				if ( schemaName != null )
				{
					generatedName.append( schemaName ).append( "_" );
				}
				generatedName.append( tableName ).append( "_PRIMARYKEY" );
				keyName = generatedName.toString();
			}

			keyList.add( new PrimaryKeyInfo( keySequence ,keyName ,catalogName ,schemaName ,tableName ,columnName ,null ) );
		}

		return (PrimaryKeyInfo[]) keyList.toArray( new PrimaryKeyInfo[ keyList.size() ] );
	}

	/**
	 * Reads foreign key relationship definitions and generates names if missing.
	 */
	public static ForeignKeyInfo[] readForeignKeys( ResultCursor result ) throws Exception
	{
		ArrayList keyList = new ArrayList();

		while ( result.next() )
		{
			// Columns 0 to 4 describe the referenced primary key side, columns 5 to 9 the foreign
			// key side, and column 10 the position within the key.
			String pkCatalog = (String) result.getValue( 0 ,Types.VARCHAR );
			String pkSchema = (String) result.getValue( 1 ,Types.VARCHAR );
			String pkTable = (String) result.getValue( 2 ,Types.VARCHAR );
			String pkColumn = (String) result.getValue( 3 ,Types.VARCHAR );
			String pkName = (String) result.getValue( 4 ,Types.VARCHAR );
			String fkCatalog = (String) result.getValue( 5 ,Types.VARCHAR );
			String fkSchema = (String) result.getValue( 6 ,Types.VARCHAR );
			String fkTable = (String) result.getValue( 7 ,Types.VARCHAR );
			String fkColumn = (String) result.getValue( 8 ,Types.VARCHAR );
			String fkName = (String) result.getValue( 9 ,Types.VARCHAR );
			short keySequence = (Short) result.getValue( 10 ,Types.SMALLINT );

			// Empty names are replaced with names that IntValidator builds from the row's parts;
			// the relation name uses both sides.
			if ( StringUtil.isEmpty( pkName ) )
			{
				pkName = IntValidator.buildKeyName( pkCatalog ,pkSchema ,pkTable ,pkColumn );
			}

			if ( StringUtil.isEmpty( fkName ) )
			{
				fkName = IntValidator.buildRelationName( fkCatalog ,fkSchema ,fkTable ,fkColumn ,pkCatalog ,pkSchema ,pkTable ,pkColumn );
			}

			// Deferrability is fixed to importedKeyNotDeferrable; no column of the row is
			// consulted for it.
			keyList.add( new ForeignKeyInfo( keySequence ,pkCatalog ,pkSchema ,pkTable ,pkColumn ,fkCatalog ,fkSchema ,
					fkTable ,fkColumn ,pkName ,fkName ,DatabaseMetaData.importedKeyNotDeferrable ,null ) );
		}

		return (ForeignKeyInfo[]) keyList.toArray( new ForeignKeyInfo[ keyList.size() ] );
	}

	/**
	 * Reads rows into an array of {@link ProcedureInfo}.
	 */
	public static ProcedureInfo[] readProcedures( ResultCursor result ) throws Exception
	{
		ProcedureInfoList procedureList = new ProcedureInfoList();

		while ( result.next() )
		{
			// Column 3 holds the remarks and column 4 the procedure type; the constructor takes
			// them in the reverse order.
			String catalogName = (String) result.getValue( 0 ,Types.VARCHAR );
			String schemaName = (String) result.getValue( 1 ,Types.VARCHAR );
			String procedureName = (String) result.getValue( 2 ,Types.VARCHAR );
			String remarks = (String) result.getValue( 3 ,Types.VARCHAR );
			String procedureType = (String) result.getValue( 4 ,Types.VARCHAR );

			procedureList.add( new ProcedureInfo( catalogName ,schemaName ,procedureName ,procedureType ,false ,remarks ,null ) );
		}

		return procedureList.toArray();
	}

	/**
	 * Reads field/parameter definitions for procedures or functions.
	 */
	public static ProcParameter[] readProcedureParameters( ResultCursor result ) throws Exception
	{
		ProcParameterList fieldList = new ProcParameterList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,Types.VARCHAR );
			String schemaName = (String) result.getValue( 1 ,Types.VARCHAR );
			String procedureName = (String) result.getValue( 2 ,Types.VARCHAR );
			String paramName = (String) result.getValue( 3 ,Types.VARCHAR );

			// The parameter's direction value is passed on as read, without normalizeDirection.
			int columnType = (Integer) result.getValue( 4 ,Types.INTEGER );

			int dataType = (Integer) result.getValue( 5 ,Types.INTEGER );
			dataType = toJdbcType( dataType );

			String internalTypeName = (String) result.getValue( 6 ,Types.VARCHAR );

			// These nullable size columns default to 0 instead of failing on unboxing, unlike the
			// position in column 13, which must be present.
			int length = Objects.requireNonNullElse( (Integer) result.getObject( 7 ) ,0 );
			int scale = Objects.requireNonNullElse( (Integer) result.getObject( 8 ) ,0 );
			int radix = Objects.requireNonNullElse( (Integer) result.getObject( 9 ) ,0 );

			String remarks = (String) result.getValue( 10 ,Types.VARCHAR );
			boolean nullable = (Boolean) result.getValue( 11 ,Types.BOOLEAN );
			boolean autoIncrement = (Boolean) result.getValue( 12 ,Types.BOOLEAN );
			int position = (Integer) result.getValue( 13 ,Types.INTEGER );

			// The first name is a bracketed path such as "[db][dbo][proc][@x]", and a null part
			// appears as the text null. Length is passed twice, and JdbcTypes.describe of the
			// converted code is passed as well.
			fieldList.add( new ProcParameter( position ,"[" + catalogName + "]" + "[" + schemaName + "]" + "[" + procedureName + "]" + "[@" + paramName + "]" ,catalogName ,schemaName ,procedureName ,paramName ,columnType ,dataType ,
					length ,length ,scale ,nullable ,autoIncrement ,JdbcTypes.describe( dataType ) ,remarks ,null ) );
		}

		return fieldList.toArray();
	}

	/**
	 * Checks whether a JDBC type code belongs to the set handled here.
	 */
	public static boolean isSupportedType( int typeCode )
	{
		// True only for the listed integer, floating, DECIMAL and BOOLEAN codes; every other code,
		// NUMERIC included, gives false.
		switch ( typeCode )
		{
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.INTEGER:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.DECIMAL:
		case Types.SMALLINT:
		case Types.BOOLEAN:
			return true;
		}

		return false;
	}

	/**
	 * Maps JDBC type codes to internal signature strings.
	 */
	public static String toTypeCodeString( int typeCode )
	{
		// Inverse of toJdbcType for the listed codes: Types.INTEGER gives "8", and toJdbcType(8)
		// returns Types.INTEGER. Any unlisted code falls to "5", the same string as VARCHAR. The
		// position of the default label among the cases does not change which case matches.
		switch ( typeCode )
		{
		case Types.BINARY:
			return "1";
		case Types.VARBINARY:
			return "2";
		case Types.LONGVARBINARY:
			return "3";
		case Types.NUMERIC:
			return "13";
		case Types.INTEGER:
			return "8";
		case Types.SMALLINT:
			return "7";
		case Types.FLOAT:
			return "10";
		case Types.DOUBLE:
			return "11";
		case Types.DATE:
			return "15";
		case Types.TIME:
			return "16";
		case Types.TIMESTAMP:
			return "17";
		case Types.VARCHAR:
			return "5";
		case Types.TINYINT:
			return "6";
		case Types.BIGINT:
			return "9";
		case Types.DECIMAL:
			return "12";
		case Types.BOOLEAN:
			return "14";
		case Types.BLOB:
			return "4";
		default:
			return "5";
		// Non-standard code paired with internal code 18 in toJdbcType.
		case 66647:
			return "18";
		}
	}

	/**
	 * Maps internal type codes to standard JDBC type codes.
	 */
	public static int toJdbcType( int typeCode )
	{
		// Reverses toTypeCodeString for 1 to 18. Any other number, including 0 and negatives, is
		// read as VARCHAR.
		switch ( typeCode )
		{
		case 12:
			return Types.DECIMAL;
		case 2:
			return Types.VARBINARY;
		case 13:
			return Types.NUMERIC;
		case 3:
			return Types.LONGVARBINARY;
		case 4:
			return Types.BLOB;
		case 1:
			return Types.BINARY;
		case 5:
			return Types.VARCHAR;
		case 15:
			return Types.DATE;
		case 16:
			return Types.TIME;
		case 17:
			return Types.TIMESTAMP;
		case 7:
			return Types.SMALLINT;
		case 8:
			return Types.INTEGER;
		case 6:
			return Types.TINYINT;
		case 10:
			return Types.FLOAT;
		case 11:
			return Types.DOUBLE;
		case 9:
			return Types.BIGINT;
		case 14:
			return Types.BOOLEAN;
		case 18:
			return 66647;
		default:
			return Types.VARCHAR;
		}
	}

	/**
	 * Normalizes procedure column types to internal direction order.
	 */
	public static int normalizeDirection( int direction )
	{
		// Maps the JDBC In, Out, InOut and Return constants to 0, 1, 2 and 3; any other value is
		// returned unchanged.
		switch ( direction )
		{
		case DatabaseMetaData.procedureColumnIn:
			return 0;
		case DatabaseMetaData.procedureColumnInOut:
			return 2;
		case DatabaseMetaData.procedureColumnOut:
			return 1;
		case DatabaseMetaData.procedureColumnReturn:
			return 3;
		default:
			return direction;
		}
	}

	/**
	 * Converts direction constants to string representation.
	 */
	public static String toDirectionString( int direction )
	{
		// Undoes normalizeDirection for the four mapped directions. In (1) becomes 0 and then "1";
		// InOut (2) stays 2 and becomes "2"; Out (4) becomes 1 and then "4"; Return (5) becomes 3
		// and then "5". Every other value gives "5".
		if ( direction == 0 )
			return "1";
		else if ( direction == 2 )
			return "2";
		else if ( direction == 1 )
			return "4";
		else
			return "5";
	}
}

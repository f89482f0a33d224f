package MeldaRex;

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
	public static CatalogInfo[] readNames( ResultCursor result )
			throws Exception
	{
		CatalogInfoList nameList = new CatalogInfoList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,12 );
			nameList.add( new CatalogInfo( catalogName ,null ) );
		}

		return nameList.toArray();
	}

	/**
	 * Reads schema name pairs into an array.
	 */
	public static SchemaInfo[] readPairs( ResultCursor result )
			throws Exception
	{
		SchemaInfoList pairList = new SchemaInfoList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,12 );
			String schemaName = (String) result.getValue( 1 ,12 );
			pairList.add( new SchemaInfo( catalogName ,schemaName ,null ) );
		}

		return pairList.toArray();
	}

	/**
	 * Reads simple table definitions into an array.
	 */
	public static TableInfo[] readColumns( ResultCursor result )
			throws Exception
	{
		TableInfoList tableList = new TableInfoList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,12 );
			String schemaName = (String) result.getValue( 1 ,12 );
			String tableName = (String) result.getValue( 2 ,12 );
			String tableType = (String) result.getValue( 3 ,12 );
			String remarks = (String) result.getValue( 4 ,12 );
			tableList.add( new TableInfo( catalogName ,schemaName ,tableName ,tableType ,null ,remarks ,false ,null ) );
		}

		return tableList.toArray();
	}

	/**
	 * Reads column definitions with their attributes into an array.
	 * Converts type codes to JDBC codes and resolves the size values through
	 * the given format rules.
	 */
	public static ColumnInfo[] readTables( ResultCursor result ,
			TypeFormatRules formatRules )
			throws Exception
	{
		ColumnInfoList tableList = new ColumnInfoList();
		int rowIndex = 0;

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,12 );
			String schemaName = (String) result.getValue( 1 ,12 );
			String tableName = (String) result.getValue( 2 ,12 );
			String columnName = (String) result.getValue( 3 ,12 );
			int dataType = (Integer) result.getValue( 4 ,4 );
			dataType = toJdbcType( dataType );
			Object scale = result.getObject( 6 );
			Object precision = result.getObject( 7 );
			Object attributes = result.getObject( 8 );
			String remarks = (String) result.getValue( 9 ,12 );
			boolean columnRequired = (Boolean) result.getValue( 11 ,16 );
			boolean autoIncrement = (Boolean) result.getValue( 12 ,16 );
			boolean caseSensitive = (Boolean) result.getValue( 13 ,16 );
			boolean hasDefault = (Boolean) result.getValue( 14 ,16 );

			// Type 3 takes default values where the row has none.
			if ( dataType == 3 )
			{
				if ( precision == null )
				{
					precision = formatRules.defaultPrecision( dataType );
				}
				if ( attributes == null )
				{
					attributes = formatRules.defaultAttributes( dataType );
				}
			}

			ColumnSize dataPair = formatRules.resolve( dataType ,scale ,precision ,attributes );

			ColumnInfo columnInfo = new ColumnInfo( rowIndex++ ,catalogName ,schemaName ,tableName ,columnName ,
					dataType  ,0 ,dataPair.length ,dataPair.precision ,dataPair.scale ,hasDefault ,
					false ,false ,autoIncrement ,false ,columnRequired ,caseSensitive ,remarks ,null ,null );
			tableList.add( columnInfo );

		}

		return tableList.toArray();
	}

	/**
	 * Reads primary key definitions and generates key names if missing.
	 */
	public static PrimaryKeyInfo[] readPrimaryKeys( ResultCursor result ) throws Exception
	{
		ArrayList keyList = new ArrayList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,12 );
			String schemaName = (String) result.getValue( 1 ,12 );
			String tableName = (String) result.getValue( 2 ,12 );
			String columnName = (String) result.getValue( 3 ,12 );
			String keyName = (String) result.getValue( 4 ,12 );
			short keySequence = (Short) result.getValue( 5 ,5 );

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
			String pkCatalog = (String) result.getValue( 0 ,12 );
			String pkSchema = (String) result.getValue( 1 ,12 );
			String pkTable = (String) result.getValue( 2 ,12 );
			String pkColumn = (String) result.getValue( 3 ,12 );
			String fkName = (String) result.getValue( 4 ,12 );
			String fkCatalog = (String) result.getValue( 5 ,12 );
			String fkSchema = (String) result.getValue( 6 ,12 );
			String fkTable = (String) result.getValue( 7 ,12 );
			String fkColumn = (String) result.getValue( 8 ,12 );
			String relationName = (String) result.getValue( 9 ,12 );
			short keySequence = (Short) result.getValue( 0xa ,5 );

			if ( StringUtil.isEmpty( fkName ) )
			{
				fkName = IntValidator.buildKeyName( pkCatalog ,pkSchema ,pkTable ,pkColumn );
			}

			if ( StringUtil.isEmpty( relationName ) )
			{
				relationName = IntValidator.buildRelationName( fkCatalog ,fkSchema ,fkTable ,fkColumn ,pkCatalog ,pkSchema ,pkTable ,pkColumn );
			}

			keyList.add( new ForeignKeyInfo( keySequence ,pkCatalog ,pkSchema ,pkTable ,pkColumn ,fkCatalog ,fkSchema ,
					fkTable ,fkColumn ,fkName ,relationName ,7 ,null ) );
		}

		return (ForeignKeyInfo[]) keyList.toArray( new ForeignKeyInfo[ keyList.size() ] );
	}

	/**
	 * Reads rows into an array of {@link ProcedureInfo}.
	 */
	public static ProcedureInfo[] readViews( ResultCursor result ) throws Exception
	{
		ProcedureInfoList viewList = new ProcedureInfoList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,12 );
			String schemaName = (String) result.getValue( 1 ,12 );
			String viewName = (String) result.getValue( 2 ,12 );
			String remarks = (String) result.getValue( 3 ,12 );
			String viewType = (String) result.getValue( 4 ,12 );

			viewList.add( new ProcedureInfo( catalogName ,schemaName ,viewName ,viewType ,false ,remarks ,null ) );
		}

		return viewList.toArray();
	}

	/**
	 * Reads field/parameter definitions for procedures or functions.
	 */
	public static ProcParameter[] readFields( ResultCursor result ) throws Exception
	{
		ProcParameterList fieldList = new ProcParameterList();

		while ( result.next() )
		{
			String catalogName = (String) result.getValue( 0 ,12 );
			String schemaName = (String) result.getValue( 1 ,12 );
			String procedureName = (String) result.getValue( 2 ,12 );
			String paramName = (String) result.getValue( 3 ,12 );

			int columnType = (Integer) result.getValue( 4 ,4 );

			int dataType = (Integer) result.getValue( 5 ,4 );
			dataType = toJdbcType( dataType );

			String internalTypeName = (String) result.getValue( 6 ,12 );

			int length = Objects.requireNonNullElse( (Integer) result.getObject( 7 ) ,0 );
			int scale = Objects.requireNonNullElse( (Integer) result.getObject( 8 ) ,0 );
			int radix = Objects.requireNonNullElse( (Integer) result.getObject( 9 ) ,0 );

			String jsrTypeName = (String) result.getValue( 10 ,12 );
			boolean nullable = (Boolean) result.getValue( 11 ,16 );
			boolean autoIncrement = (Boolean) result.getValue( 12 ,16 );
			int position = (Integer) result.getValue( 13 ,4 );

			fieldList.add( new ProcParameter( position ,"[" + catalogName + "]" + "[" + schemaName + "]" + "[" + procedureName + "]" + "[@" + paramName + "]" ,catalogName ,schemaName ,procedureName ,paramName ,columnType ,dataType ,
					length ,length ,scale ,nullable ,autoIncrement ,JdbcTypes.describe( dataType ) ,jsrTypeName ,null ) );
		}

		return fieldList.toArray();
	}

	/**
	 * Checks whether a JDBC type code belongs to the set handled here.
	 */
	public static boolean isSupportedType( int typeCode )
	{
		switch ( typeCode )
		{
		case 8:
		case 6:
		case 4:
		case -6:
		case -5:
		case 3:
		case 5:
		case 16:
			return true;
		}

		return false;
	}

	/**
	 * Maps JDBC type codes to internal signature strings.
	 */
	public static String toTypeCodeString( int typeCode )
	{
		switch ( typeCode )
		{
		case -2:
			return "1";
		case -3:
			return "2";
		case -4:
			return "3";
		case 2:
			return "13";
		case 4:
			return "8";
		case 5:
			return "7";
		case 6:
			return "10";
		case 8:
			return "11";
		case 91:
			return "15";
		case 92:
			return "16";
		case 93:
			return "17";
		case 12:
			return "5";
		case -6:
			return "6";
		case -5:
			return "9";
		case 3:
			return "12";
		case 16:
			return "14";
		case 2004:
			return "4";
		default:
			return "5";
		case 66647:
			return "18";
		}
	}

	/**
	 * Maps internal type codes to standard JDBC type codes.
	 */
	public static int toJdbcType( int typeCode )
	{
		switch ( typeCode )
		{
		case 12:
			return 3;
		case 2:
			return -3;
		case 13:
			return 2;
		case 3:
			return -4;
		case 4:
			return 2004;
		case 1:
			return -2;
		case 5:
			return 12;
		case 15:
			return 91;
		case 16:
			return 92;
		case 17:
			return 93;
		case 7:
			return 5;
		case 8:
			return 4;
		case 6:
			return -6;
		case 10:
			return 6;
		case 11:
			return 8;
		case 9:
			return -5;
		case 14:
			return 16;
		case 18:
			return 66647;
		default:
			return 12;
		}
	}

	/**
	 * Normalizes type codes to internal representation order.
	 */
	public static int normalizeType( int typeCode )
	{
		switch ( typeCode )
		{
		case 1:
			return 0;
		case 2:
			return 2;
		case 4:
			return 1;
		case 5:
			return 3;
		default:
			return typeCode;
		}
	}

	/**
	 * Converts order constants to string representation.
	 */
	public static String toOrderString( int order )
	{
		if ( order == 0 )
			return "1";
		else if ( order == 2 )
			return "2";
		else if ( order == 1 )
			return "4";
		else
			return "5";
	}
}

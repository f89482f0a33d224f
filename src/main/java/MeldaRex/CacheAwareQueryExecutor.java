/*
 * Decides how a parsed query runs and builds the response for it. determineMode settles the shared
 * mode field (1 normal, 2 auto cache) and resolves tables, and plan() then branches. Table-less
 * queries are answered in memory or through an ExecSp call, and function queries go to a
 * stored-procedure executor. Describe-only requests get an empty result that carries only
 * metadata. In mode 2, each referenced table is cached, a clone of the query is rewritten onto the
 * cached column names and run offline, and the result columns are relabelled to match the original
 * select list. Every other case goes to the subclass's buildPlan.
 */
package MeldaRex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Plans query execution, caching the referenced tables first when auto caching is on.
 */
public abstract class CacheAwareQueryExecutor extends QueryExecutor {
  /**
   * Zero means undecided; determineMode replaces it with 1 or 2, so a nonzero value set through
   * setMode beforehand is kept.
   */
  protected int mode = 0;
  
  public void setMode(int mode) {
    this.mode = mode;
  }

  @Override
  protected void validateState() throws Exception{
    // The connection checks run only when flag bit 2 is set; without it, a null or closed
    // connection is not rejected here.
    if( (getFlags() & 2) > 0 ){
      if( connection == null )
        throw DriverErrors.byCode( 240 );
      if( !connection.isOpen() )
        throw DriverErrors.byCode( 201 );
    }
  }

  @Override
  public void prepareExecution() throws Exception{
    super.prepareExecution();

    // initializeStatement runs only while the connection reports that it is not initialized.
    if( !connection.isInitialized() )
      initializeStatement();

    // Feature 512 is registered only when SELECT INTO is allowed and the parsed statement actually
    // is one.
    if( selectIntoAllowed && parsedQuery.getStatementType() == StatementType.SELECTINTO )
      addFeature( 512, "SELECTINTO" );
  }

  @Override
  public void determineMode() throws Exception{
    // A cache directive written in the query takes priority over the autocache setting and yields
    // mode 1, as does the setting being off.
    if( mode == 0 ){
      // Check if we need to turn on auto caching (2: auto cache).
      if( parsedQuery.getCacheDirective() == null && settings.getFlag( "autocache", false ) )
        mode = 2;
      else
        mode = 1;
    }

    // Tables are resolved only when the source exists and has items.
    if( parsedQuery.getSource() != null && parsedQuery.getSource().getItems() != null ){
      final TableResolver resolver = new TableResolver();
      resolver.resolve( parsedQuery );
    }

    // The base class settles its own mode only while no flags are set.
    if( !flags.isSet() )
      super.determineMode();
  }

  @Override
  public ApiResponse plan() throws Exception{
    boolean hasNoTable = StatementUtil.hasNoTable( statement );

    // Queries without a table: table-valued functions or table-less selects.
    if( hasNoTable ){
      // An ExecSp table-valued function is planned directly; if that plan is null, or the function
      // is some other one, control skips the rest of the table-less block and reaches the
      // function-query check.
      if( isTableValuedFunction( this.parsedQuery.getSource() ) ){
        if( this.parsedQuery.getSource() != null && this.parsedQuery.getSource().getTable() != null && StringUtil.equalsIgnoreCase( "ExecSp",
            this.parsedQuery.getSource().getTable().getName() ) ){
          // TVF for ExecSP()
          ApiResponse plan = buildExecSpPlan();
          if (plan != null)
            return plan;
        }
      }else if( !settings.getBoolean( ConnectionProperty.SupportSchemaOnlyQuery, false ) ){
        // Any select item without a table reference raises a statement error before an empty
        // result is built.
        if( this.parsedQuery.getSource() != null && this.parsedQuery.getSource().getTableName().equals( "" ) ){ // no table in query
          for( Column column : this.parsedQuery.getSource().getItems() ){
            if( !QueryUtil.hasTable( column ) ){ // no table name specified
              throw ErrorFactory.create( ErrorCategory.STMT, "The table name is not specified." );
            }
          }

          // The base result has zero columns and zero rows, so the projection evaluates the select
          // list without reading any data.
          ColumnInfo[] noColumns = new ColumnInfo[] {};
          Vector<Vector> noRows = new Vector<Vector>();
          ApiResponse emptyResult = new MemoryResultBuilder( settings, null )
              .setData( noColumns, noRows ).build();

          // Function resolution by the source is disabled, so functions in the select list are
          // evaluated by the projection itself.
          final String functionResolution = "Disable";
          final ExecutionContext context = new ExecutionContext( settings, null, new ColumnInfo[] {} );
          context.setProperty( ConnectionProperty.SourceResolvesFunctions, functionResolution );
          ProjectionResult projection = new ProjectionResult( settings, this.parsedQuery.getSelect(), emptyResult );
          projection.setColumnMapping( new ColumnMapping( emptyResult.getColumns() ) );
          projection.setExecutionContext( context );
          // Non-strict mode lets the projection evaluate items that do not map to any column of
          // the empty base result.
          projection.setStrict( false );
          projection.open();

          return projection;
        }else{
          // Execute the query against in-memory tables.
          final ColumnCollector collector = new ColumnCollector(
              settings.getBoolean( ConnectionProperty.FlexibleSchema, false ) );
          collector.setQueryContext( this.parsedQuery.getSelect().getQueryContext() );
          collector.setConnectionContext( this.connection.getContext() );
          ColumnList selectList = this.parsedQuery.getSelect().getSelectList();
          ColumnResolver resolver = createColumnResolver( settings, this.parsedQuery.getSelect() );
          // Items are resolved in select-list order; the first one that leaves an error on the
          // collector stops the loop and that error is thrown.
          for( int ix = 0; ix < selectList.size(); ix++ ){
            resolver.resolve( ( Column )selectList.get( ix ), collector );
            if( collector.getError() != null )
              throw collector.getError();
          }
          // procedureArgument is set only by buildExecSpPlan; without it the response has the
          // collected columns and no rows.
          if( procedureArgument == null )
            return new MemoryResultBuilder( this.connection, null )
                .setData( collector.getResult().toArray(), new Vector<Vector>() ).build();
          else
            return new MemoryResultBuilder( settings, null ).createResult( parsedQuery, collector.getResult() , null ,procedureArgument);
        }
      }
    }

    // Function queries run through the stored procedure executor.
    if (!flags.isSet()) {
      if (isFunctionQuery(parsedQuery)) {
        // The prepared request is stored on the executor field before the statement runs with the
        // current parameters and options.
        ProcedureExecutor executor = new StoredProcedureExecutor( this.connection, settings.getSessionId() );
          preparedRequest = executor.prepare(new StatementRequest(parsedQuery, getStatementText(), null,
              null));
          return executor.execute(preparedRequest, parameters, getExecutionOptions());
      }
    }
    if (describeOnly) {
      // Parameters are stripped out first, and the source gets an empty row list, so the response
      // describes the columns without returning data.
      ParsedQuery query = currentQuery();
      SelectSource emptySource = new SelectSource(this.settings,query.getSelect(),new ArrayList<>());
      emptySource.setOptions(describeOptions);

      ContextReference contextRef = new ContextReference();

      return new MemoryResultBuilder( settings, emptySource).setSource(contextRef,query.getSelect(),true).build();
    }


    // Detect queries on the user views schema.
    String userViewsSchemaName = this.connection.getProperty("UserViewsSchemaName");
    // A null or empty UserViewsSchemaName property falls back to "UserViews".
    if (StringUtil.isNullOrEmpty(userViewsSchemaName)) {
        userViewsSchemaName = "UserViews";
    }
    TableNameMatcher matcher = new TableNameMatcher(userViewsSchemaName);
    matcher.traverse(parsedQuery);
    // The traversal sets this flag when any table's schema equals that name, ignoring case.
    boolean readsUserViews = matcher.isFound();

    // Auto caching applies only when the query has tables, touches nothing in the user-views
    // schema, and mode is 2.
    if (!hasNoTable && !readsUserViews && mode == 2){
        ColumnList tables = QueryUtil.collectTables(parsedQuery.getSelect());

        // Cache tables if needed.
        try {
            // Tables are cached in order; the first failure stops the loop and is rethrown as one
            // statement error that carries its message.
            for (int i = 0; i < tables.size(); i++)
                cacheTable( ( QueryResolution )tables.get( i ) );
        } catch( Exception ex ) {
            throw ErrorFactory.createWithCause(ErrorCategory.STMT,  
                "AutoCache execution failed. Please delete the cache data or disable AutoCache and try again. Error:{0}",
                ex, StringUtil.getMessage(ex));
        }

        // Modify each cached table in the query so that we return the original column data.
        OfflineQueryExecutor offlineExecutor = new OfflineQueryExecutor();
        // The rewrite works on a clone, so parsedQuery keeps the original names needed to label
        // the result below.
        ParsedQuery cachedQuery = (ParsedQuery) parsedQuery.clone();
        CacheOptions updatedOptions =  CacheOptions.from(settings.getCacheSettings(),
                                                             null, null);
        int numTables = tables.size();
        // Keys are the normalized form of full table name plus "[column]"; for table full name
        // "db.s.T" and column "Id" the key is normalize("db.s.T[Id]"). The map is also passed to
        // uniqueName, so the cached names stay distinct across all tables.
        Hashtable<String, String> newNameMap = new Hashtable<String, String>(); // maps original names to new names
        // Reverse lookup from a cached name to the original column, used when labelling the
        // offline result.
        Hashtable<String, ColumnInfo> colMap = new Hashtable<String, ColumnInfo>();
        ColumnAliaser columnAliaser = new ColumnAliaser();

        for (int i = 0; i < numTables; i++) {
            QueryResolution table = ( QueryResolution )tables.get( i );
            ColumnSet columns = ConnectionDefaults.getTableColumns( settings, table.getCatalog(), table.getSchema(), table.getName() );
            int ncol = columns.size();

            for (int k = 0; k < ncol; k++) {
                ColumnInfo col = columns.get( k );
                //build the map from original column name to cached column name
                String newName = CacheNaming.uniqueName(newNameMap, table, col.getColumnName(), updatedOptions.normalizeNames, !updatedOptions.keepCase);
                newNameMap.put( StringUtil.normalize(( table.getFullName() + "[" + col.getColumnName() + "]")), newName);
                colMap.put(newName, col);


                // Each original column is registered and then given its cached name as an alias,
                // so apply can rewrite the clone's references.
                columnAliaser.registerColumn(table.getCatalog(), table.getSchema(), table.getName(), col.getColumnName());
                columnAliaser.addAlias(table.getCatalog(), table.getSchema(), table.getName(), col.getColumnName(), newName);
            }
        }
        // 1. Aliasing the cached columns
        columnAliaser.apply(cachedQuery);

        // 2. Strip the special filters.
        FilterStripper strip = new FilterStripper();
        // Level 1 filter stripping runs on the clone after aliasing, so the offline run sees only
        // the rewritten filters.
        strip.setLevel(1);
        strip.process(cachedQuery);

        // Offline query
        offlineExecutor.setConnection( connection );
        // The connection is set before loading, and the execution mode before compiling; options
        // are applied after compile and before run.
        offlineExecutor.loadQuery( cachedQuery );
        offlineExecutor.setExecutionMode( 1 );
        offlineExecutor.compile();
        offlineExecutor.applyOptions(settings.createOptions(false));

        // Then we create an offline query plan then apply column aliases.
        ApiResponse offlinePlan = offlineExecutor.run( parameters );
        ColumnInfo[] offlineColumns = offlinePlan.getColumns();
        // The relabelled column array has the same width as the offline result.
        ColumnInfo[] newCols = new ColumnInfo[offlineColumns.length];

        // 'Strip' the parameters out.
        ParsedQuery postQuery = parsedQuery;
        // Labels come from the parameter-stripped form of the original query when its source has
        // parameters.
        if (parsedQuery.getSource() != null && parsedQuery.getSource().hasParameters())
            postQuery = ParameterStripper.strip(parsedQuery, this);

        int ncol = newCols.length;
        ColumnList selectList = postQuery.getSelect().getSelectList();
        // Offline column k is paired with select item k, so the offline result must keep the
        // select-list order.
        for (int k = 0; k < ncol; k++) {
            Column orig = ( Column )selectList.get( k );
            ColumnInfo newCol = offlineColumns[k];
            ColumnInfo cacheCol = colMap.get(newCol.getColumnName());
            // A null lookup means the offline column name is not a cached column (for example a
            // computed item), so it is described without a base table.
            if (cacheCol == null) {
                String desc = ( ( orig.hasAlias() ) ? orig.getAlias() : orig.getText() );
                newCols[k] = ColumnDescriptor.derive(k, null, null, orig.getText(), desc, newCol);
            }
            else {
                String desc = ( ( orig.hasAlias() ) ? orig.getAlias() : orig.getText() );
                // The qualifier written in the query wins; without a reference, the cached
                // column's base table is used.
                String qualifier = orig.getReference() == null ? cacheCol.getBaseTable() : orig.getReference().getQualifier();
                newCols[k] = ColumnDescriptor.derive(k, cacheCol.getBaseTable(), qualifier, orig.getText(), desc, cacheCol);
            }
        }

        // The offline rows are returned under the relabelled columns.
        return new AliasedResult(settings, offlinePlan, newCols);
    }else{
      return buildPlan();
    }
  }

  @Override
  public void setQuery(ParsedQuery query) throws Exception{
    super.setQuery( query );
  }

  private void cacheTable(QueryResolution table) throws Exception{
    // Builds a select over the whole table and loads its SQL text into a CacheLoader compiled in
    // execution mode 1.
    SqlFormatter formatter = SqlFormatter.create();
    SelectBuilder select = new SelectBuilder(null);
    select.addTable( table );
    formatter.append( select );

    CacheLoader loader = new CacheLoader( false );
    loader.setConnection(connection);
    loader.loadQuery( ParsedQuery.parse( formatter.toSql() ) );
    loader.setExecutionMode( 1 );
    loader.compile();

    // No known columns for the table: flag the cache target.
    if( connection.findColumns( table.getCatalog(), table.getSchema(), table.getName() ).length == 0 && loader.target != null )
      loader.target.forceCreate = true;

    // CacheTolerance defaults to 600 when not set.
    loader.tolerance = settings.getInt( "CacheTolerance", 600 );

    // An empty target catalog or schema is filled from the configured cache location; a null
    // target is left alone.
    if( loader.target != null && StringUtil.isNullOrEmpty( loader.target.catalog ) )
      loader.target.catalog = settings.getCacheLocation().getCatalog();
    if( loader.target != null && StringUtil.isNullOrEmpty( loader.target.schema ) )
      loader.target.schema = settings.getCacheLocation().getSchema();
    // The load runs with an empty parameter list.
    loader.run( new ParameterList() );
  }

  protected ParsedQuery currentQuery() throws Exception{
    // Same as queryFor with a null request id.
    return queryFor( ( String )null );
  }

  protected ParsedQuery queryFor(String requestId) throws Exception{
    // Fails on a closed executor before the query is read; the stripped copy is returned only when
    // the source has parameters, otherwise parsedQuery itself.
    checkOpen();

    ParsedQuery result = this.parsedQuery;
    // 'Strip' the parameters out.
    if (this.parsedQuery.getSource() != null  && this.parsedQuery.getSource().hasParameters()) {
      result = ParameterStripper.strip (this.parsedQuery, this);
    }
    return result;

  }

  protected abstract ApiResponse buildPlan() throws Exception;

  private ApiResponse buildExecSpPlan() throws Exception {
    // For an ExecSp function source, the first argument becomes procedureArgument, and no
    // arguments is a statement error. The invoke call runs in every case, with whatever
    // procedureArgument holds.
    if( parsedQuery.getSource() != null ){
      QueryResolution table = parsedQuery.getSource().getTable();
      if( table != null && table.isFunction() && StringUtil.equalsIgnoreCase( "ExecSp",
          table.getName() ) ){
        ColumnList params = table.getFunctionCall().getArguments();
        if( params != null && params.size() > 0 ){
          procedureArgument = ProcedureCalls.toArgument( ( QueryNode )params.get( 0 ) );
        }else{
          throw ErrorFactory.create( ErrorCategory.STMT, "There are no parameters specified in the ExecSP TableValueFunction." );
        }
      }
    }
    return ProcedureCalls.invoke( connection, parsedQuery, procedureArgument );

  }

  /**
   * Follows nested sources down until a table is either a function (true) or neither nested nor a
   * function (false); a null source or table gives false.
   */
  private static boolean isTableValuedFunction(TableSource source){
    if( source != null ){
      QueryResolution table = source.getTable();
      if( table != null ){
        if( table.isNested() ){ // nested function
          return isTableValuedFunction( table.getNestedSource() );
        }else{
          if( table.isFunction() ){ // UDTable function
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Unlike isTableValuedFunction, only the top-level table is checked, so a function inside a
   * nested source is not counted.
   */
  private static boolean isFunctionQuery(ParsedQuery query){
    if( query.getSource() != null ){
      QueryResolution table = query.getSource().getTable();
      if( table != null && table.isFunction() ){
        return true;
      }
    }
    return false;
  }
  
  // Detects whether any table in the query belongs to the given schema.
  class TableNameMatcher extends QueryVisitor{

    /**
     * Starts false and, once set, stays true for the rest of the traversal.
     */
    private boolean found;
    private String schemaName;

    public TableNameMatcher(String schemaName){
      this.schemaName = schemaName;
      found = false;
    }
    
    public boolean isFound(){
      return found;
    }

    @Override
    protected QueryResolution visitTable( QueryResolution table )
      throws Exception{
         
      if( StringUtil.equalsIgnoreCase( table.getSchema(), schemaName ) ) {
          found = true;
      }
      // Traversal continues after a match, so every table is still visited.
      return super.visitTable( table );
    }
  }

}

package MeldaRex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Plans query execution, caching the referenced tables first when auto caching is on.
 */
public abstract class CacheAwareQueryExecutor extends QueryExecutor {
  /**
   * 0 means not yet decided; determineMode sets 2 for auto cache and 1 otherwise.
   */
  protected int mode = 0;
  
  public void setMode(int mode) {
    this.mode = mode;
  }

  @Override
  protected void validateState() throws Exception{
    // Bit 2 of the flags asks for a live connection; without it the checks are skipped.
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

    // The statement is initialized lazily, once, on the first execution against this connection.
    if( !connection.isInitialized() )
      initializeStatement();

    if( selectIntoAllowed && parsedQuery.getStatementType() == StatementType.SELECTINTO )
      addFeature( 512, "SELECTINTO" );
  }

  @Override
  public void determineMode() throws Exception{
    // An explicit setMode call is kept; only the unset value 0 is resolved from settings.
    if( mode == 0 ){
      // Check if we need to turn on auto caching (2: auto cache).
      if( parsedQuery.getCacheDirective() == null && settings.getFlag( "autocache", false ) )
        mode = 2;
      else
        mode = 1;
    }

    // Table names are resolved only when the query has a source with items.
    if( parsedQuery.getSource() != null && parsedQuery.getSource().getItems() != null ){
      final TableResolver pass = new TableResolver();
      pass.resolve( parsedQuery );
    }

    if( !flags.isSet() )
      super.determineMode();
  }

  @Override
  public ApiResponse plan() throws Exception{
    // The branches below run in order: table-less queries, function queries, describe-only, then
    // auto cache or the normal plan.
    boolean hasNoTable = StatementUtil.hasNoTable( statement );

    // Queries without a table: table-valued functions or table-less selects.
    if( hasNoTable ){
      if( isTableValuedFunction( this.parsedQuery.getSource() ) ){
        if( this.parsedQuery.getSource() != null && this.parsedQuery.getSource().getTable() != null && StringUtil.equalsIgnoreCase( "ExecSp",
            this.parsedQuery.getSource().getTable().getName() ) ){
          // TVF for ExecSP()
          ApiResponse plan = buildExecSpPlan();
          if (plan != null)
            return plan;
        }
      }else if( !settings.getBoolean( ConnectionProperty.SupportSchemaOnlyQuery, false ) ){
        // An empty table name with columns means every column must name its own table, or the
        // query is rejected.
        if( this.parsedQuery.getSource() != null && this.parsedQuery.getSource().getTableName().equals( "" ) ){ // no table in query
          for( Column column : this.parsedQuery.getSource().getItems() ){
            if( !QueryUtil.hasTable( column ) ){ // no table name specified
              throw ErrorFactory.create( ErrorCategory.STMT, "The table name is not specified." );
            }
          }

          // Builds a zero-column, zero-row result and projects the select list over it, so
          // constant expressions evaluate without a data source.
          ColumnInfo[] noColumns = new ColumnInfo[] {};
          Vector<Vector> noRows = new Vector<Vector>();
          ApiResponse plan = new MemoryResultBuilder( settings, null )
              .setData( noColumns, noRows ).build();

          final String streamList = "Disable";
          final ExecutionContext vote = new ExecutionContext( settings, null, new ColumnInfo[] {} );
          // Function resolution is turned off for this projection so expressions are computed in
          // memory.
          vote.setProperty( ConnectionProperty.SourceResolvesFunctions, streamList );
          ProjectionResult rc = new ProjectionResult( settings, this.parsedQuery.getSelect(), plan );
          rc.setColumnMapping( new ColumnMapping( plan.getColumns() ) );
          rc.setExecutionContext( vote );
          // Non-strict so projected expressions need not match columns in the empty source.
          rc.setStrict( false );
          rc.open();

          return rc;
        }else{
          // Execute the query against in-memory tables.
          ParsedQuery sp = this.parsedQuery;
          final ColumnCollector cr = new ColumnCollector(
              settings.getBoolean( ConnectionProperty.FlexibleSchema, false ) );
          cr.setQueryContext( sp.getSelect().getQueryContext() );
          cr.setConnectionContext( this.connection.getContext() );
          ColumnList view = sp.getSelect().getSelectList();
          ColumnResolver callback = createColumnResolver( settings, sp.getSelect() );
          // Stops at the first column whose resolution records an error.
          for( int ix = 0; ix < view.size(); ix++ ){
            callback.resolve( ( Column )view.get( ix ), cr );
            if( cr.getError() != null )
              throw cr.getError();
          }
          // Without an ExecSP argument the result has only column metadata and no rows.
          if( procedureArgument == null )
            return new MemoryResultBuilder( this.connection, null )
                .setData( cr.getResult().toArray(), new Vector<Vector>() ).build();
          else
            return new MemoryResultBuilder( settings, null ).createResult( parsedQuery, cr.getResult() , null ,procedureArgument);
        }
      }
    }

    // Function queries run through the stored procedure executor.
    if (!flags.isSet()) {
      // Any function source reaching here runs as a stored procedure, not only ExecSp.
      if (isExecSpQuery(parsedQuery)) {
        ProcedureExecutor ctb = new StoredProcedureExecutor( this.connection, settings.getSessionId() );
          preparedRequest = ctb.prepare(new StatementRequest(parsedQuery, getStatementText(), null,
              null));
          return ctb.execute(preparedRequest, parameters, getExecutionOptions());
      }
    }
    // Describe-only returns column metadata built from a select with no rows, without running the
    // query.
    if (describeOnly) {
      ParsedQuery query = currentQuery();
      SelectSource cleanTable = new SelectSource(this.settings,query.getSelect(),new ArrayList<>());
      cleanTable.setOptions(describeOptions);

      ContextReference contextRef = new ContextReference();

      return new MemoryResultBuilder( settings, cleanTable).setSource(contextRef,query.getSelect(),true).build();
    }


    // Detect queries on the user views schema.
    String userViewsSchemaName = this.connection.getProperty("UserViewsSchemaName");
    // A missing or empty property falls back to the schema name UserViews.
    if (StringUtil.isNullOrEmpty(userViewsSchemaName)) {
        userViewsSchemaName = "UserViews";
    }
    TableNameMatcher matcher = new TableNameMatcher(userViewsSchemaName);
    matcher.traverse(parsedQuery);
    boolean noFilteringTable = matcher.isFound();

    // Queries touching the user views schema skip auto caching and use the normal plan.
    if (!hasNoTable && !noFilteringTable && mode == 2){
        ColumnList cols = QueryUtil.collectTables(parsedQuery.getSelect());

        // Cache tables if needed.
        try {
            // Each referenced table is fully copied into the cache before the query runs; any
            // failure aborts the whole query.
            for (int i = 0; i < cols.size(); i++)
                cacheTable( ( QueryResolution )cols.get( i ) );
        } catch( Exception ex ) {
            throw ErrorFactory.createWithCause(ErrorCategory.STMT,  
                "AutoCache execution failed. Please delete the cache data or disable AutoCache and try again. Error:{0}",
                ex, StringUtil.getMessage(ex));
        }

        // Modify each cached table in the query so that we return the original column data.
        OfflineQueryExecutor nqt = new OfflineQueryExecutor();
        // Works on a clone so aliasing and filter stripping leave parsedQuery intact for column
        // naming below.
        ParsedQuery sqt = (ParsedQuery) parsedQuery.clone();
        CacheOptions updatedOptions =  CacheOptions.from(settings.getCacheSettings(),
                                                             null, null);
        int numTables = cols.size();
        Hashtable<String, String> newNameMap = new Hashtable<String, String>(); // maps original names to new names
        Hashtable<String, ColumnInfo> colMap = new Hashtable<String, ColumnInfo>();
        ColumnAliaser tableColumns = new ColumnAliaser();

        for (int i = 0; i < numTables; i++) {
            QueryResolution dm = ( QueryResolution )cols.get( i );
            ColumnSet columns = ConnectionDefaults.getTableColumns( settings, dm.getCatalog(), dm.getSchema(), dm.getName() );
            int ncol = columns.size();

            for (int k = 0; k < ncol; k++) {
                ColumnInfo col = ( ColumnInfo )columns.get( k );
                //build the map from original column name to cached column name
                String newName = CacheNaming.uniqueName(newNameMap, dm, col.getColumnName(), updatedOptions.normalizeNames, !updatedOptions.keepCase);
                // Key is the normalized full table name plus the column in brackets, e.g.
                // cat.sch.tbl[Id]; uniqueName reads this map to avoid duplicate cached names.
                newNameMap.put( StringUtil.normalize(( dm.getFullName() + "[" + col.getColumnName() + "]")), newName);
                colMap.put(newName, col);


                tableColumns.registerColumn(dm.getCatalog(), dm.getSchema(), dm.getName(), col.getColumnName());
                tableColumns.addAlias(dm.getCatalog(), dm.getSchema(), dm.getName(), col.getColumnName(), newName);
            }
        }
        // 1. Aliasing the cached columns
        tableColumns.apply(sqt);

        // 2. Strip the special filters.
        FilterStripper strip = new FilterStripper();
        // Level 1 stripping removes the special filters, which the cached copy cannot evaluate.
        strip.setLevel(1);
        strip.process(sqt);

        // Offline query
        nqt.setConnection( connection );
        nqt.loadQuery( sqt );
        nqt.setExecutionMode( 1 );
        nqt.compile();
        nqt.applyOptions(settings.createOptions(false));

        // Then we create an offline query plan then apply column aliases.
        ApiResponse offlinePlan = nqt.run( parameters );
        ColumnInfo[] offlineColumns = offlinePlan.getColumns();
        ColumnInfo[] newCols = new ColumnInfo[offlineColumns.length];

        // 'Strip' the parameters out.
        ParsedQuery postQuery = parsedQuery;
        // Parameters are stripped so the select list lines up one to one with the offline result
        // columns.
        if (parsedQuery.getSource() != null && parsedQuery.getSource().hasParameters())
            postQuery = ParameterStripper.strip(parsedQuery, this);

        int ncol = newCols.length;
        ColumnList navExpr = postQuery.getSelect().getSelectList();
        // Assumes the offline result and select list have the same column order and at least as
        // many items.
        for (int k = 0; k < ncol; k++) {
            Column orig = ( Column )navExpr.get( k );
            ColumnInfo newCol = offlineColumns[k];
            ColumnInfo cacheCol = colMap.get(newCol.getColumnName());
            // A column not found among cached names, such as an expression, keeps the offline
            // metadata and no base table.
            if (cacheCol == null) {
                String desc = ( ( orig.hasAlias() ) ? orig.getAlias() : orig.getText() );
                newCols[k] = ColumnDescriptor.derive(k, null, null, orig.getText(), desc, newCol);
            }
            else {
                String desc = ( ( orig.hasAlias() ) ? orig.getAlias() : orig.getText() );
                // Uses the column's own qualifier when present, otherwise the cached table name.
                String calc = orig.getReference() == null ? cacheCol.getBaseTable() : orig.getReference().getQualifier();
                newCols[k] = ColumnDescriptor.derive(k, cacheCol.getBaseTable(), calc, orig.getText(), desc, cacheCol);
            }
        }

        return new AliasedResult(settings, offlinePlan, newCols);
    }else{
      return buildPlan();
    }
  }

  @Override
  public void setQuery(ParsedQuery rec) throws Exception{
    super.setQuery( rec );
  }

  private void cacheTable(QueryResolution tr) throws Exception{
    SqlFormatter toRemote = SqlFormatter.create();
    SelectBuilder f = new SelectBuilder(null);
    f.addTable( tr );
    toRemote.append( f );

    CacheLoader cachePass = new CacheLoader( false );
    cachePass.setConnection(connection);
    cachePass.loadQuery( ParsedQuery.parse( toRemote.toSql() ) );
    cachePass.setExecutionMode( 1 );
    cachePass.compile();

    // No known columns for the table: flag the cache target.
    if( connection.findColumns( tr.getCatalog(), tr.getSchema(), tr.getName() ).length == 0 && cachePass.target != null )
      cachePass.target.forceCreate = true;

    // Defaults to 600 when CacheTolerance is not set.
    cachePass.tolerance = settings.getInt( "CacheTolerance", 600 );

    // Empty catalog or schema on the target falls back to the configured cache location.
    if( cachePass.target != null && StringUtil.isNullOrEmpty( cachePass.target.catalog ) )
      cachePass.target.catalog = settings.getCacheLocation().getCatalog();
    if( cachePass.target != null && StringUtil.isNullOrEmpty( cachePass.target.schema ) )
      cachePass.target.schema = settings.getCacheLocation().getSchema();
    cachePass.run( new ParameterList() );
  }

  protected ParsedQuery currentQuery() throws Exception{
    return queryFor( ( String )null );
  }

  /**
   * Fails if the statement is closed; returns the parsed query with parameters stripped when it
   * has any.
   */
  protected ParsedQuery queryFor(String requestId) throws Exception{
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
    if( parsedQuery.getSource() != null ){
      QueryResolution table = parsedQuery.getSource().getTable();
      if( table != null && table.isFunction() && StringUtil.equalsIgnoreCase( "ExecSp",
          table.getName() ) ){
        ColumnList params = table.getFunctionCall().getArguments();
        // ExecSp needs at least one argument; only the first is used as the procedure call.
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
   * Follows nested sources down to the innermost table and reports whether it is a function.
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

  private static boolean isExecSpQuery(ParsedQuery rec){
    if( rec.getSource() != null ){
      QueryResolution table = rec.getSource().getTable();
      if( table != null && table.isFunction() ){
        return true;
      }
    }
    return false;
  }
  
  // Detects whether any table in the query belongs to the given schema.
  class TableNameMatcher extends QueryVisitor{

    private boolean found;
    private String tableName;

    public TableNameMatcher(String tableName){
      this.tableName = tableName;
      found = false;
    }
    
    public boolean isFound(){
      return found;
    }

    @Override
    protected QueryResolution visitTable( QueryResolution dm )
      throws Exception{
         
      // Compares the schema, not the table name, ignoring case.
      if( StringUtil.equalsIgnoreCase( dm.getSchema(), tableName ) ) {
          found = true;
      }
      return super.visitTable( dm );
    }
  }

}

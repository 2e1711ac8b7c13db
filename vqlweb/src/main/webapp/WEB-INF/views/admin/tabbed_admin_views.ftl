<?xml version='1.0' encoding='utf-8' ?>
<#-- The server's admin views (AdminWorkbookPayloadService.AdminViewWorkbook.tabbed_admin_views):
     a workbook over the repository database, the events of all sites, one worksheet per view. -->
<workbook locale='${locale_id?xml}'>
  <datasources>
    <datasource name='workgroup'>
      <connection class='postgres' server='${pgsql_host?xml}' port='${pgsql_port?xml}' dbname='workgroup' username='${username?xml}' password='${password?xml}' sslmode='${sslmode?xml}'>
        <relation name='historical_events' table='historical_events' type='table' />
      </connection>
    </datasource>
  </datasources>
  <worksheets>
<#list ["Traffic to Views", "Traffic to Data Sources", "Actions by All Users", "Actions by Specific User", "Actions by Recent Users", "Background Tasks for Extracts", "Background Tasks for Non Extracts", "Stats for Load Times", "Stats for Space Usage"] as sheet>
    <worksheet name='${sheet}'><datasource-ref name='workgroup' /></worksheet>
</#list>
  </worksheets>
</workbook>

<?xml version='1.0' encoding='utf-8' ?>
<#-- Who has seen a view (AdminWorkbookPayloadService.AdminViewWorkbook.views): a workbook over the
     view counts (views_stats) of the current site. -->
<workbook locale='${locale_id?xml}'>
  <datasources>
    <datasource name='workgroup'>
      <connection class='postgres' server='${pgsql_host?xml}' port='${pgsql_port?xml}' dbname='workgroup' username='${username?xml}' password='${password?xml}' sslmode='${sslmode?xml}'>
        <relation name='views_stats' type='text'>SELECT * FROM views_stats WHERE site_id = ${current_site_id?xml}</relation>
      </connection>
    </datasource>
  </datasources>
  <worksheets>
    <worksheet name='Who Has Seen'><datasource-ref name='workgroup' /></worksheet>
  </worksheets>
</workbook>

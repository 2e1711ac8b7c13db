<?xml version='1.0' encoding='utf-8' ?>
<#-- The warm-up view (AdminWorkbookPayloadService.AdminViewWorkbook.warmup): a workbook with one
     worksheet that needs no data, opened to start the engine. -->
<workbook locale='${locale_id?xml}'>
  <worksheets>
    <worksheet name='warmup' />
  </worksheets>
</workbook>

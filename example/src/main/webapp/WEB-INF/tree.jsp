<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="tree" uri="/tree-tags" %>
<html>
<head>
<title>Tree example</title>
<style>.evidenza { font-weight: bold; }</style>
</head>
<body>
<form action="tree.do" method="post">
<tree:treeView id="t1" name="tree" linkOnTree="true" requestURI="tree.do"
    folder="img" imgOpen="open.gif" imgClosed="closed.gif" imgDot="dot.gif" showChildNumber="true"
    selectionMultiplicity="multiple" selectionType="all_nodes" selectionName="appDatatreeMultipleSelection"/>
<input type="submit" value="Invia">
</form>
</body>
</html>

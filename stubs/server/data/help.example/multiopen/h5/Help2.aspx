<html><head><meta charset="utf-8"><title>使用帮助</title></head>
<body><h3>使用帮助</h3><p>1. 点击首页下方的"+"添加应用。</p><p>2. 点击应用进入分身页，制作并打开分身。</p><p>3. 长按应用可将其移出首页。</p></body></html>

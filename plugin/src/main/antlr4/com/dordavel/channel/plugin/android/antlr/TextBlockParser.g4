// A text block value. Start rule: block.
parser grammar TextBlockParser;

options { tokenVocab = TextBlockLexer; }

block : content EOF ;

// <name attr="value" ...>content</name>
tag : TAG_OPEN NAME attribute* TAG_END content TAG_CLOSE NAME TAG_END ;

attribute : NAME EQUALS attrValue ;

// The quoted value, quotes included.
attrValue : ATTR_VALUE ;

content : ( tag | emoji | variable | plain | escape )* ;

// :name:
emoji : EMOJI ;

// ${key} or ${key|fallback}. A '${' that closes no variable is plain text.
variable : VAR_OPEN TEXT ( PIPE variableFallback )? VAR_CLOSE ;

variableFallback : ( TEXT | EMOJI | ESCAPE | SPECIAL | PIPE )* ;

plain : TEXT | SPECIAL | VAR_OPEN | PIPE | VAR_CLOSE ;

// &lt; &amp; &#39; ...
escape : ESCAPE ;

// Tokens of a text block value: markup tags, HTML-style escapes, :emoji: names and ${key|fallback}
// variables; everything else is text. A '<', '&', ':' or '$' that starts no markup is SPECIAL text.
lexer grammar TextBlockLexer;

TAG_OPEN  : '<' {Character.isLetter(_input.LA(1))}? -> pushMode(TAG) ;
TAG_CLOSE : '</' {Character.isLetter(_input.LA(1))}? -> pushMode(TAG) ;
ESCAPE    : '&' ( [a-zA-Z]+ | '#' [0-9]+ | '#' [xX] [0-9a-fA-F]+ ) ';' ;
EMOJI     : ':' [a-zA-Z0-9_+\-]+ ':' ;
VAR_OPEN  : '${' ;
PIPE      : '|' ;
VAR_CLOSE : '}' ;
TEXT      : ~[<&:$|}]+ ;
SPECIAL   : [<&:$] ;

// Inside '<' ... '>': the tag name, then name="value" attributes.
mode TAG;
TAG_END    : '>' -> popMode ;
EQUALS     : '=' ;
NAME       : [a-zA-Z] [a-zA-Z0-9_\-]* ;
ATTR_VALUE : '"' ~'"'* '"' | '\'' ~'\''* '\'' ;
TAG_WS     : [ \t\r\n]+ -> skip ;

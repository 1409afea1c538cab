package com.dordavel.channel.plugin.android.antlr;

import com.dordavel.org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link TextBlockParser}.
 */
public interface TextBlockParserListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#block}.
	 * @param ctx the parse tree
	 */
	void enterBlock(TextBlockParser.BlockContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#block}.
	 * @param ctx the parse tree
	 */
	void exitBlock(TextBlockParser.BlockContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#tag}.
	 * @param ctx the parse tree
	 */
	void enterTag(TextBlockParser.TagContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#tag}.
	 * @param ctx the parse tree
	 */
	void exitTag(TextBlockParser.TagContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#attribute}.
	 * @param ctx the parse tree
	 */
	void enterAttribute(TextBlockParser.AttributeContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#attribute}.
	 * @param ctx the parse tree
	 */
	void exitAttribute(TextBlockParser.AttributeContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#attrValue}.
	 * @param ctx the parse tree
	 */
	void enterAttrValue(TextBlockParser.AttrValueContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#attrValue}.
	 * @param ctx the parse tree
	 */
	void exitAttrValue(TextBlockParser.AttrValueContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#content}.
	 * @param ctx the parse tree
	 */
	void enterContent(TextBlockParser.ContentContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#content}.
	 * @param ctx the parse tree
	 */
	void exitContent(TextBlockParser.ContentContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#emoji}.
	 * @param ctx the parse tree
	 */
	void enterEmoji(TextBlockParser.EmojiContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#emoji}.
	 * @param ctx the parse tree
	 */
	void exitEmoji(TextBlockParser.EmojiContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#variable}.
	 * @param ctx the parse tree
	 */
	void enterVariable(TextBlockParser.VariableContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#variable}.
	 * @param ctx the parse tree
	 */
	void exitVariable(TextBlockParser.VariableContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#variableFallback}.
	 * @param ctx the parse tree
	 */
	void enterVariableFallback(TextBlockParser.VariableFallbackContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#variableFallback}.
	 * @param ctx the parse tree
	 */
	void exitVariableFallback(TextBlockParser.VariableFallbackContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#plain}.
	 * @param ctx the parse tree
	 */
	void enterPlain(TextBlockParser.PlainContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#plain}.
	 * @param ctx the parse tree
	 */
	void exitPlain(TextBlockParser.PlainContext ctx);
	/**
	 * Enter a parse tree produced by {@link TextBlockParser#escape}.
	 * @param ctx the parse tree
	 */
	void enterEscape(TextBlockParser.EscapeContext ctx);
	/**
	 * Exit a parse tree produced by {@link TextBlockParser#escape}.
	 * @param ctx the parse tree
	 */
	void exitEscape(TextBlockParser.EscapeContext ctx);
}

<?xml version="1.0" encoding="utf-8"?>
<!-- Merges the SDK's manifest into the game's, as Android's manifest merger would: the SDK's
     permissions and queries, and each SDK component the game does not declare itself. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:android="http://schemas.android.com/apk/res/android">
    <xsl:param name="library" />
    <xsl:variable name="lib" select="document($library)/manifest" />

    <xsl:template match="@*|node()">
        <xsl:copy><xsl:apply-templates select="@*|node()" /></xsl:copy>
    </xsl:template>

    <xsl:template match="/manifest">
        <xsl:copy>
            <xsl:apply-templates select="@*" />
            <xsl:copy-of select="$lib/uses-permission | $lib/queries" />
            <xsl:apply-templates select="node()" />
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/manifest/application">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()" />
            <xsl:copy-of select="$lib/application/*[not(@android:name = current()/*/@android:name)]" />
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>

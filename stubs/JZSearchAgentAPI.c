/*
 * Stand-in for the full-text search server and its native client library
 * (libJZSearchAgentAPI.so), which can't be had here. It answers each query from the
 * documents in the file that SEARCH_DOCUMENTS names (one document a line, field=value
 * pairs separated by tabs): "[CMD] listall" matches every document, "[FIELD] f [AND] w1 w2"
 * the documents whose field f holds every word, [OR] any of them, [NOT] none of them; the
 * words end at the first token that starts with '[' or '#'. Any other query matches nothing.
 * The reply stays valid until the next call or jzsearch_query_client_exit.
 */
#define _GNU_SOURCE
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *reply;

static void put_text(FILE *out, const char *s, size_t n)
{
	for (size_t i = 0; i < n; i++) {
		if (s[i] == '&')
			fputs("&amp;", out);
		else if (s[i] == '<')
			fputs("&lt;", out);
		else
			fputc(s[i], out);
	}
}

/* The value of field name in a document line; *n gets its length. */
static const char *field_value(const char *line, const char *name, size_t *n)
{
	size_t len = strlen(name);
	for (const char *p = line; p; p = strchr(p, '\t'), p = p ? p + 1 : NULL) {
		if (strncmp(p, name, len) == 0 && p[len] == '=') {
			*n = strcspn(p + len + 1, "\t");
			return p + len + 1;
		}
	}
	*n = 0;
	return "";
}

static int matches(const char *line, char **tokens, int count)
{
	if (count >= 2 && strcmp(tokens[0], "[CMD]") == 0 && strcmp(tokens[1], "listall") == 0)
		return 1;
	if (count < 3 || strcmp(tokens[0], "[FIELD]") != 0)
		return 0;
	size_t n;
	const char *value = field_value(line, tokens[1], &n);
	int found = 0, words = 0;
	for (int i = 3; i < count && tokens[i][0] != '[' && tokens[i][0] != '#'; i++, words++)
		found += memmem(value, n, tokens[i], strlen(tokens[i])) != NULL;
	if (strcmp(tokens[2], "[AND]") == 0)
		return found == words;
	if (strcmp(tokens[2], "[OR]") == 0)
		return found > 0;
	if (strcmp(tokens[2], "[NOT]") == 0)
		return found == 0;
	return 0;
}

static void put_document(FILE *out, const char *line)
{
	fputs("<Document>", out);
	for (const char *p = line; *p; p += strcspn(p, "\t"), p += *p == '\t') {
		int name = strcspn(p, "=\t"), all = strcspn(p, "\t");
		if (name == all)
			continue;
		fprintf(out, "<%.*s>", name, p);
		put_text(out, p + name + 1, all - name - 1);
		fprintf(out, "</%.*s>", name, p);
	}
	fputs("</Document>", out);
}

const char *jzsearch_query_client(const char *query, int begin, int maxRet,
		const char *serverIP, int serverPort)
{
	char *copy = strdup(query), *tokens[64], *line = NULL, *docs = NULL;
	size_t line_size = 0, docs_size = 0, reply_size = 0;
	int count = 0, total = 0, returned = 0;
	(void) serverIP, (void) serverPort;
	for (char *t = strtok(copy, " "); t && count < 64; t = strtok(NULL, " "))
		tokens[count++] = t;

	FILE *out = open_memstream(&docs, &docs_size);
	const char *path = getenv("SEARCH_DOCUMENTS");
	FILE *in = path ? fopen(path, "r") : NULL;
	while (in && getline(&line, &line_size, in) > 0) {
		line[strcspn(line, "\r\n")] = '\0';
		if (line[0] && matches(line, tokens, count) && total++ >= begin && returned < maxRet) {
			returned++;
			put_document(out, line);
		}
	}
	if (in)
		fclose(in);
	fclose(out);

	free(reply);
	out = open_memstream(&reply, &reply_size);
	fprintf(out, "<Reply><Result-Number><Total-Number>%d</Total-Number>"
		"<Return-Number>%d</Return-Number><Start-Position>%d</Start-Position>"
		"</Result-Number><Result>%s</Result><Query>", total, returned, begin, docs);
	put_text(out, query, strlen(query));
	fputs("</Query></Reply>", out);
	fclose(out);
	free(docs);
	free(line);
	free(copy);
	return reply;
}

int jzsearch_query_client_exit(void)
{
	free(reply);
	reply = NULL;
	return 1;
}
